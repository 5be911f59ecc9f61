/*
 * Binds a list of titled groups to TiikuGroupListviewItem rows. Each row gets its group's data and
 * a select listener. That listener passes the row position and the tapped inner position to a
 * single OnTiikuClickListener. Lists are supplied through setDatas, which also refreshes the view;
 * until then getCount is zero. Until setOnTiikuClickListener is called, a default listener that
 * does nothing takes the clicks.
 */
package com.garvador.app.Ministudy.Tiiku.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvador.app.Ministudy.Tiiku.View.TiikuGroupListviewItem;

import java.util.ArrayList;

public class TiikuGroupListviewAdapter extends BaseAdapter{
	private ArrayList<TiikuListviewItemData> datas;
	private Context context;
	/**
	 * 条目被点击监听
	 */
	public interface OnTiikuClickListener{
		public void onTiikuClick(int tiikuIndex, int tiikuTitleIndex);
	}
	
	/**
	 * Because this default is never null, the forwarding in getView needs no null check.
	 */
	private OnTiikuClickListener onTiikuClickListener = new OnTiikuClickListener() {
		
		@Override
		public void onTiikuClick(int tiikuIndex, int TiikuTitleIndex) {
			
		}
	};
	
	public TiikuGroupListviewAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas == null? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the group data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TiikuGroupListviewItem trainningListviewItem;
		if(convertView == null){
			trainningListviewItem = new TiikuGroupListviewItem(context);
		}else{
			// A recycled view is cast straight to TiikuGroupListviewItem, so this adapter must
			// only ever create that row type.
			trainningListviewItem = (TiikuGroupListviewItem) convertView;
		}
		
		trainningListviewItem.setData(datas.get(position));
		
		final int tiikuIndex = position;
		
		// A new listener is made on every bind, so a recycled row reports its current position.
		// For example, a row rebound to position 3 whose second item is tapped sends (3, 1).
		TiikuGroupListviewItem.OnTiikuSelectListener onTiikuSelectListener = new TiikuGroupListviewItem.OnTiikuSelectListener() {
			
			@Override
			public void onClickTiiku(int itemPosition) {
				onTiikuClickListener.onTiikuClick(tiikuIndex,itemPosition);
			}
		};
		
		trainningListviewItem.setTag(Integer.valueOf(position));
		trainningListviewItem.setOnTiikuSelectListener(onTiikuSelectListener);
		return trainningListviewItem;
	}

	public void setDatas(ArrayList<TiikuListviewItemData> datas){
		this.datas = datas;
		this.notifyDataSetChanged();
	}
	public void setOnTiikuClickListener(OnTiikuClickListener onTiikuClickListener) {
		this.onTiikuClickListener = onTiikuClickListener;
	}
	
	
	
	public static class TiikuListviewItemData{
		public String title;
		public ArrayList<TiikuGroupTitleData> tiikuTitleDatas;
	}
}
