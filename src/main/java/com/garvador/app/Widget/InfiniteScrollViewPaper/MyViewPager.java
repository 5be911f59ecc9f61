/*
 * Extends ViewPager with a fixed-length page animation, a wrap-content height taken from the first
 * child, tap and vertical-drag callbacks, and page-change callbacks that tell left from right.
 * Touch goes first to onInterceptTouchEvent, which lowers the intercept flag on each down and up
 * and otherwise leaves it to an outside caller to raise. It then goes to onTouchEvent, which turns
 * the gesture into tap or drag calls. Page moves go through an internal ViewPager listener that
 * compares pageEnd with lastPage. Only setAdapter(MyViewPagerApapter) attaches that listener, and
 * showPage and the begin overload clear isUser so the next selection is not reported.
 */
package com.garvador.app.Widget.InfiniteScrollViewPaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager{
	private FixedSpeedScroller mScroller;//设置翻页速度
	/**
	 * Holds the last page index from onPageSelected; it is compared with lastPage when scrolling
	 * settles.
	 */
	private int pageEnd            =1;
	/**
	 * Holds the page a move started from. It is set when a drag starts, by showNextPage,
	 * showPreviousPage and showPage, and again after each idle.
	 */
	private int lastPage           =pageEnd;
	private int currentPage        =0;
	private boolean onInterceptTouchEvent =false;//是否过滤事件
	private boolean enableTap        =false;//是否设置点击
	private boolean enableDrag       =false;//是否设置拖曳
	/**
	 * The three slots start at zero.
	 */
	private int[]lastDy              =new int[3];//最后三次的纵向坐标变动,用于判断拖动的方向是否一致
	private int moveCount            =0;//滑动轨迹数量
    private int downX                =-1;
    private int downY                =-1;
	/**
	 * A zero margin also tells the move branch of onTouchEvent that no drag has begun yet.
	 */
	private int margin=0;//拖动开始时由onDragBegin返回的值
	private int length=0;//拖动距离
	private boolean isTap=false;//是否点击
	/**
	 * When false, the next onPageSelected only sets it back to true and fires no page callbacks,
	 * so jumps made in code stay silent.
	 */
	private boolean isUser=true;//是否用户调用
	public MyViewPager(Context context, AttributeSet attrs) {//有attributeSet资源文件调用的是这个
		super(context, attrs);
		initWidgets();

	}
	public int getCurrentPage(){
		return currentPage;
	}
	public MyViewPager(Context context) {
		super(context);
		initWidgets();

	}
	/**
	 * Uses reflection to swap ViewPager's private mScroller field for a FixedSpeedScroller, so
	 * each smooth page change takes 500 ms whatever duration ViewPager asks for. If the field
	 * cannot be found or written, the stack trace is printed and the stock scroller stays.
	 */
	public void initWidgets(){
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
			mScroller.setmDuration(500);
			mField.set(this, mScroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Keeps one page on each side of the current one attached.
		setOffscreenPageLimit(1);
	}
	/**
	 * Only this overload attaches the listener that drives the left/right, will-left/will-right
	 * and selected callbacks.
	 */
	public void setAdapter(MyViewPagerApapter myViewPagerApapter){
		super.setAdapter(myViewPagerApapter);
		setOnPageChangeListener(onPageChangeListener);
	}
	public void setEnableDrag(boolean enable){
		this.enableDrag=enable;
	}
	public void setEnableTap(boolean enable){
		this.enableTap=enable;
	}

	/**
	 * With neither tap nor drag enabled, the event goes straight to ViewPager. Otherwise down,
	 * move and up are first read as a possible tap. If drag is on, they are then turned into
	 * onDragBegin, onDraging and onDragEnd calls while the intercept flag is raised.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {//处理拖曳
		boolean result=true;
		if(enableDrag||enableTap){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				// Keeps parents from taking the gesture while it may still be a tap or drag; the
				// parent is released again on up.
				getParent().requestDisallowInterceptTouchEvent(true);
				downX = (int) event.getX();
				downY= (int) event.getY();
				isTap=true;
			}
			if(event.getAction()==MotionEvent.ACTION_MOVE){
				getParent().requestDisallowInterceptTouchEvent(true);
				// A move more than 5 px from the down point on either axis ends the tap. For
				// example, down at (100,200) then a move to (103,207) is no longer a tap.
				if(Math.abs(event.getX()-downX)>5||Math.abs(event.getY()-downY)>5){
					isTap=false;
				}
			}
			if(event.getAction()==MotionEvent.ACTION_UP) {
				getParent().requestDisallowInterceptTouchEvent(false);
				if(isTap) {
					// Reports the down point, not the point where the finger lifted.
					this.onTapListener.onTap(downX, downY);
				}
			}
			if(enableDrag ){
				// Starts a drag on the first move after the flag was raised mid-gesture.
				if(this.margin==0&&event.getAction()==MotionEvent.ACTION_MOVE&&this.onInterceptTouchEvent) {//拦截中且第一次进入拖动
						this.length = 0;
						this.margin =this.onDragListener.onDragBegin();
						this.moveCount = 0;
				}
				// If the flag is already raised at down, the drag starts at once from this press.
				if(event.getAction()==MotionEvent.ACTION_DOWN&&this.onInterceptTouchEvent) {//拦截中按下时开始拖动
						downY = (int) event.getY();
						this.margin =this.onDragListener.onDragBegin();
						this.moveCount = 0;
				}
				if(event.getAction()==MotionEvent.ACTION_MOVE) {
					// The offset is taken from the down point, not from the previous move. Down at
					// y=200, then moves at 210 and 215, give 10 and 15, so length grows to 25.
					int lengthDy=(int)event.getY() - downY;
					if (this.checkCanDrag(lengthDy)) {//完成轨迹追踪并返回是否可拖
						this.length +=lengthDy;
						if(lengthDy!=0&&this.onInterceptTouchEvent)this.onDragListener.onDraging(lengthDy);
					}
				}
				// Passes the summed offsets and the margin from onDragBegin to the listener, then
				// zeroes margin so the next gesture begins a new drag.
				if((event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)&&this.onInterceptTouchEvent) {
					this.onDragListener.onDragEnd(this.length,this.margin);
					this.margin =0;
				}
				// ViewPager still gets the event and can page, but this method reports it as not
				// handled.
				if(!this.onInterceptTouchEvent) {
					super.onTouchEvent(event);
					result=false;
				}
			}else{
				result=super.onTouchEvent(event);
			}
		}else {
			result = super.onTouchEvent(event);
		}

		return result;
	}
    /**
     * Only a wrap-content (AT_MOST) height is changed. The first child in view order, which need
     * not be the page on screen, is measured at the pager's exact width and the height available.
     * The pager is then measured again at exactly that child's height. An AT_MOST spec of 800 px
     * with a 300 px child gives a 300 px pager; with no children the height from the first pass is
     * kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        boolean wrapContent = heightMode == MeasureSpec.AT_MOST;
        
        if(wrapContent) {
            //获取宽-单位像素
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            //宽度不变，高度根据使用viewpager的控件而定。
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            if(getChildCount() > 0) {
                View firstChild = getChildAt(0);
                //参考宽度计算控件高度
                firstChild.measure(widthSpec, MeasureSpec.makeMeasureSpec(height,MeasureSpec.AT_MOST));
                // 采用第一个子view的高度
                height = firstChild.getMeasuredHeight();
            }
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
        }
    }
    /**
     * Installed into ViewPager by initWidgets; a new mDuration applies to scrolls started after
     * the change.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time){
            mDuration = time;
        }

        public int getmDuration(){
            return mDuration;
        }
    }
	/**
	 * Sets the adapter and smooth-scrolls to begin. For begin above 0, isUser is cleared first so
	 * that first selection fires no callbacks.
	 */
	public void setAdapter(MyViewPagerApapter myViewPagerApapter,int begin){
		setAdapter(myViewPagerApapter);
		if(begin>0){
			this.isUser=false;
		}
		this.setCurrentItem(begin, true);
	}
    /**
     * No-op default so the page listener can call it before a listener is set.
     */
    private OnPageChangedListener onPageChangedListener=new OnPageChangedListener() {
        @Override
        public void onPageLeft() {

        }

        @Override
        public void onPageRight() {

        }

		@Override
		public void onPageWillLeft() {

		}

		@Override
		public void onPageWillRight() {

		}
	};
    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener){
        this.onPageChangedListener=onPageChangedListener;
    }
    //-------
    public void showNextPage(){
		// Records the page being left so the idle step can tell the move went right.
		this.lastPage=this.getCurrentItem();
        this.setCurrentItem(this.getCurrentItem() + 1, true);
    }
	//-------
	public void showPreviousPage(){
		this.lastPage=this.getCurrentItem();
		this.setCurrentItem(this.getCurrentItem()-1, true);
	}
	public void showPage(int page){
		// lastPage is set to the target, so at idle pageEnd equals lastPage and neither onPageLeft
		// nor onPageRight fires; clearing isUser also keeps onPageSelected silent.
		this.lastPage=page;
		this.isUser=false;
		this.setCurrentItem(page, true);
	}
	//==============
	//===============触摸方面的内容
	private OnTapListener onTapListener=new OnTapListener() {
		@Override
		public void onTap(int x, int y) {

		}
	};
	public void setOnTapListener(OnTapListener onTapListener){
		this.onTapListener=onTapListener;
	}

	//-----------轨迹检测
	public boolean checkCanDrag(int dy) {
		// Writes dy into a three-slot ring and returns true only when all three slots share a
		// sign, with zero counting as either. Slots are not cleared when moveCount resets, so
		// earlier values still count. With 4, 6 and -2 stored the result is false, while a first
		// move of 4 after construction gives [4,0,0] and true.
		this.lastDy[this.moveCount%this.lastDy.length]=dy;
		this.moveCount++;
		return this.lastDy[0]>=0&&this.lastDy[1]>=0&&this.lastDy[2]>=0||this.lastDy[0]<=0&&this.lastDy[1]<=0&&this.lastDy[2]<=0;
	}
	//------------滑动对象
	private OnMovedListener onMovedListener=new OnMovedListener() {
		@Override
		public void onMove(View view) {

		}
	};
	public void setOnMovedListener(OnMovedListener onMovedListener){
		this.onMovedListener=onMovedListener;
	}
	//--------------------页面切换
	private OnPageSelectedListener onPageSelectedListener=new OnPageSelectedListener() {
		@Override
		public void onPageSelected(int page) {

		}
	};
	/**
	 * Turns ViewPager page events into the callbacks above. Selection gives the
	 * will-left/will-right calls, scrolling gives onMove, and the idle state gives onPageLeft or
	 * onPageRight.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
		private String tag="MyViewPaper";
		private boolean isStoped=true;
		@Override
		public void onPageSelected(int currentPage) {
			Log.d(tag,"onPageSelected:" + "lastPage=" + lastPage + "pageEnd=" + currentPage);
			pageEnd = currentPage;

			if(!MyViewPager.this.isUser){
				MyViewPager.this.isUser =true;
			}else{
				// Only one-page steps report; a jump of two or more pages is selected silently.
				// For example, when dragging from 3 to 4, lastPage is 3 and pageEnd is 4, so
				// onPageWillRight and onPageSelected(4) fire.
				if (pageEnd == lastPage - 1) {
					onPageChangedListener.onPageWillLeft();
					onPageSelectedListener.onPageSelected(currentPage);
				}
				if (pageEnd == lastPage + 1) {
					onPageChangedListener.onPageWillRight();
					onPageSelectedListener.onPageSelected(currentPage);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Fires once per scroll, at the first nonzero pixel offset; isStoped is set again only
			// at idle.
			if (isStoped&&arg2!=0) {
				isStoped=false;
				onMovedListener.onMove(null);

			}

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (arg0== ViewPager.SCROLL_STATE_DRAGGING) {
				// Records the starting page when the user begins dragging.
				lastPage = getCurrentItem();
			}
			if (arg0== ViewPager.SCROLL_STATE_IDLE) {
				isStoped=true;
			}
            if (arg0== ViewPager.SCROLL_STATE_IDLE) {
                Log.d(tag, "page idle pageEnd= " + pageEnd + " and lastPage=" + lastPage);
                // Continuing the example, at idle 4 > 3 gives onPageRight, and lastPage then
                // becomes 4 for the next move.
                if (pageEnd > lastPage) {
                    onPageChangedListener.onPageRight();
                }
                if (pageEnd < lastPage) {
                    onPageChangedListener.onPageLeft();
                }
                lastPage = getCurrentItem();
            }
		}
	};
	public  void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener){
		this.onPageSelectedListener=onPageSelectedListener;
	}
	/**
	 * Raising the flag makes onInterceptTouchEvent keep touches from children and lets
	 * onTouchEvent send drag calls. The pager lowers it again on each down and up.
	 */
	public void setOnInterceptTouchEvent(boolean onInterceptTouchEvent ){//是否拦截事件
		this.onInterceptTouchEvent=onInterceptTouchEvent;
	}
	private MyViewPager.OnDragListener onDragListener=new MyViewPager.OnDragListener(){
		@Override
		public int onDragBegin() {
			return 0;
		}

		@Override
		public void onDraging(int length) {

		}

		@Override
		public boolean onDragEnd(int length, int margin) {
			return false;
		}
	};
	public void setOnDragListener(MyViewPager.OnDragListener onDragListener){
		this.onDragListener=onDragListener;
	}
	public interface OnTapListener {
		void onTap(int x,int y);
	}
	public interface OnDragListener {
		int onDragBegin();//返回值在拖动结束时作为margin传给onDragEnd
		void onDraging(int dy);
		boolean onDragEnd(int length,int margin);
	}
	public interface OnPageChangedListener {
		void onPageLeft();
		void onPageWillLeft();
		void onPageRight();
		void onPageWillRight();
	}
	public interface OnMovedListener {
		void onMove(View currentView);
	}
	public interface OnPageSelectedListener {
		void onPageSelected(int currentPage);
	}

	/**
	 * Because each down or up lowers the flag, interception only lasts for the rest of the gesture
	 * in which an outside call raised it. While the flag is raised, ViewPager's own intercept
	 * logic still runs so its drag tracking stays current, but true is returned regardless.
	 */
	@Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Resets downY so drag offsets in onTouchEvent are measured from this press.
				downY = (int) ev.getY();
				this.onInterceptTouchEvent=false;
				this.moveCount = 0;
				break;
			case MotionEvent.ACTION_UP:
				this.onInterceptTouchEvent=false;
				break;
			default:
				break;
		}
        boolean result =true;
        if(this.onInterceptTouchEvent) {
            super.onInterceptTouchEvent(ev);
        }else{
            result = super.onInterceptTouchEvent(ev);
        }
        return result;//拦截时返回true,事件不再向子控件分发,交给本控件的onTouchEvent处理
    }
}
