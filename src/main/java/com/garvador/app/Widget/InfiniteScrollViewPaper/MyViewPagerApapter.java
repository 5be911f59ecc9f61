/*
 * PagerAdapter whose page count is set by hand and whose pages come from an OnViewGetterAdapter.
 * instantiateItem hands the getter a recycled view when one is cached and stores the shown object
 * for each position. destroyItem puts the view back into that cache and drops the entry. A view
 * from the simple getView form is added to the container here; the container form is tried only
 * when that returns null and must add its own view.
 */
package com.garvador.app.Widget.InfiniteScrollViewPaper;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Hashtable;

public  class MyViewPagerApapter extends PagerAdapter {
    private OnViewGetterAdapter onViewGetterAdapter=new OnViewGetterAdapter() {
        @Override
        public View getView(View originalView, int position) {
            return null;
        }

        @Override
        public Object getView(ViewGroup container, View originalView, int position) {
            return null;
        }

    };
    private int count=0;
    /**
     * ViewPager only sees a changed count after notifyDataSetChanged, which this method does not
     * call.
     */
    public void setCount(int count){
    	this.count=count;
    }
	private ArrayList<View> viewsCache=new ArrayList<View>();
	private String tag="MyViewPagerApapter";
	/**
	 * Maps each live position to the object shown there. It is filled by instantiateItem and
	 * cleared by destroyItem, so getItem returns null for positions not currently instantiated.
	 */
	private Hashtable<Integer,Object>hashtableShow=new Hashtable<Integer,Object>();
	public MyViewPagerApapter(int count){
		this.count=count;
	}
	public int getCount() {
		return this.count;
	}
	public Object getItem(int position){
		return this.hashtableShow.get(Integer.valueOf(position));
	}
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched with equals, so the object instantiateItem returns must be the page
		// view itself.
		return arg0.equals(arg1);
	}
	public Object instantiateItem(ViewGroup view, int position) {//返回一个item用来显示对应的view,view为包含的容器，position对应要显示的位置
		View cache =null;
		if(this.viewsCache.size()>0){
			Log.d(tag, "instantiate=" + position+"from cache");
			// Takes the oldest recycled view. Any position may receive any cached view, so the
			// getter has to rebind it.
			cache=this.viewsCache.get(0);
			this.viewsCache.remove(0);
		}else{
			Log.d(tag, "instantiate=" +position+"from null");
		}
		Object r=null;
		View res=this.onViewGetterAdapter.getView(cache, position);
		if(res!=null){
			// Pages from the simple form fill the width and wrap their height, which MyViewPager's
			// wrap-content measuring then reads from the first child.
			ViewGroup.LayoutParams lay=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.addView(res, lay);
			r=res;
			this.hashtableShow.put(Integer.valueOf(position), r);
		}else{
			r=this.onViewGetterAdapter.getView(view,cache, position);
			// A null page (as from the default getter) stays empty and is not stored: Hashtable
			// takes no null values.
			if(r!=null){
				this.hashtableShow.put(Integer.valueOf(position), r);
			}
		}
		return r;
	}
	public void destroyItem(ViewGroup view, int position, Object arg2) {
		View v=(View) arg2;
		// Tag -1 marks the view as recycled before it goes to the cache; destroyItem casts the
		// object to View, so the container form must also return Views (or null for an empty page).
		if(v!=null){
			v.setTag(-1);
			this.viewsCache.add(v);
		}
		Log.d(tag, "remove="+position);
		Log.d(tag, "size="+this.viewsCache.size());
		this.hashtableShow.remove(Integer.valueOf(position));
		view.removeView((View) arg2);

	}
	public interface  OnViewGetterAdapter{
		//  获得该位置要显示的view
        View getView(View originalView, int position);
        Object getView(ViewGroup container, View originalView, int position);
	}
	public void setOnViewGetterAdapter(OnViewGetterAdapter onViewGetterAdapter){
		this.onViewGetterAdapter=onViewGetterAdapter;
	}
}
