/*
 * A horizontal scroller that lays out equal-width pages side by side in a single horizontal
 * LinearLayout. When touchScroll is on, it snaps to a page boundary on lift and reports the change
 * to a PageChangeListener. Its own onTouchEvent returns false, and all touch handling is done in
 * an OnTouchListener that calls the superclass handling directly. showPage and showPageQuick
 * scroll by code to pageWidth times the page index. removeAllContent keeps the removed pages so
 * getView can still return them by their former index.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PagedScrollView extends HorizontalScrollView {
	private LinearLayout linearLayout;
	/**
	 * pageWidth must be positive before a touch lifts with touchScroll on, because snapping
	 * divides by it.
	 */
	private int pageWidth = 0;
	private Context context;
	private ArrayList<View> views_list;
	/**
	 * oldPage is updated only by a touch snap and by setOldPage; showPage is updated by every page
	 * change.
	 */
	private boolean touchScroll = false;
	private int oldPage = -1;
	private int showPage = 0;
	
	/**
	 * Only calls super; the page layout is built by the other two constructors.
	 */
	public PagedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PagedScrollView(Context context) {
		super(context);
		// context is assigned before initWidgets, which uses it to create the LinearLayout.
		this.context = context;
		setScrollbarFadingEnabled(false);
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	public PagedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDatas();
		initWidgets();
		initWidgetsListener();
	}

	/**
	 * The page gets the current pageWidth; pages added before setPageWidth get their width
	 * there.
	 */
	public void addContent(View view) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				pageWidth, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		linearLayout.addView(view);
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
	}
	
	/**
	 * Counts the pages now in the layout (views_list holds those removeAllContent took out).
	 */
	public int getPageCount() {
		return linearLayout.getChildCount();
	}

	private void initDatas() {
	}

	private void initWidgets() {
		this.setVerticalFadingEdgeEnabled(false);
		this.setFadingEdgeLength(0);
		this.setHorizontalScrollBarEnabled(false);
		// A HorizontalScrollView accepts a single direct child, so any existing child is removed
		// before the LinearLayout that holds the pages is added.
		this.removeAllViews();
		views_list = new ArrayList<View>();
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		this.addView(linearLayout);
	}

	private void initWidgetsListener() {
		initScrollViewListener(this);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false makes every touch go to the OnTouchListener, which calls super's
		// handling directly (PagedScrollView.super.onTouchEvent).
		return false; 
	}
	
	private void initScrollViewListener(final HorizontalScrollView horizontalScrollView) {
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			private boolean isdown = false;
			private int downX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With touchScroll off, the event gets plain HorizontalScrollView scrolling
				// without snapping.
				if (touchScroll) {	
					PagedScrollView.super.onTouchEvent(event);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// downX is a scroll offset, not a finger position; the first ACTION_MOVE
						// overwrites it.
						downX = horizontalScrollView.getScrollX();
						Log.d(this.toString(), "downX" + downX);
						getParent().requestDisallowInterceptTouchEvent(false);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						getParent().requestDisallowInterceptTouchEvent(false);
						isdown = false;
						// Snap to the page under the scroll position, or the next one after a swipe of more than 30px
						int scrollX = horizontalScrollView.getScrollX();
						// Example: with pageWidth 500, downX 500 and scrollX 560, 560/500 = 1 and
						// 500-560 = -60 < -30, so the page is 2. A drag back to scrollX 480 gives
						// page 0.
						int pageindex = scrollX / pageWidth;
						if (downX - scrollX < -30) {
							pageindex++;
						}
						// A forward swipe on the last page would point one past the end, so it is
						// pulled back; only that exact overflow is clamped.
						if (pageindex == getPageCount()) {
							pageindex = pageindex - 1;
						}
						// The listener runs before oldPage is updated, so it receives the previous
						// page.
						pageChangeListener.onPageChange(pageindex,oldPage);
						showPage = pageindex;
						oldPage = pageindex;
						horizontalScrollView.smoothScrollTo(pageWidth
								* pageindex, 0);
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// Stops the parent from intercepting while the finger drags horizontally;
						// DOWN, UP and CANCEL allow it again.
						getParent().requestDisallowInterceptTouchEvent(true);
						int scrollX = horizontalScrollView.getScrollX();
						// isdown marks the first move of a gesture and is cleared on ACTION_UP.
						if (!isdown) {
							downX = scrollX;
							Log.d(this.toString(), "downX" + downX);
							isdown = true;
						}
					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
					return true;
				} else {
					return PagedScrollView.super.onTouchEvent(event);
				}
			}
		};
		horizontalScrollView.setOnTouchListener(onTouchListener);
	}
	
	/**
	 * Animates to the page and notifies the listener, but leaves oldPage unchanged.
	 */
	public void showPage(int page) {
		this.smoothScrollTo(pageWidth * page, 0);
		pageChangeListener.onPageChange(page,oldPage);
		showPage = page;
	}

	/**
	 * Jumps without animation and without notifying the listener.
	 */
	public void showPageQuick(int page) {
		this.requestFocus();
		this.scrollTo(pageWidth * page, 0);
		showPage = page;
	}
	
	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
		// The view must already have layout params, that is, be placed in a parent.
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		// The pager itself is one page wide, and each page in the layout gets the new width.
		layoutParams.width = pageWidth;
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			linearLayout.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(
					pageWidth, LayoutParams.MATCH_PARENT));
		}
	}
	
	public int getOldPage() {
		return oldPage;
	}

	public int getShowPage() {
		return showPage;
	}

	public void setOldPage(int oldPage) {
		this.oldPage = oldPage;
	}

	public void setTouchScroll(boolean touchScroll) {
		this.touchScroll = touchScroll;
		// Turning touch scrolling on does not restore focusability.
		if(!touchScroll){
			this.setFocusable(false);
			this.setFocusableInTouchMode(false);
		}
	}

	public void removeAllContent() {
		views_list.clear();
		// Pages are snapshotted in their current order before the layout is emptied, so getView
		// indexes match the old page order.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			views_list.add(linearLayout.getChildAt(i));
		}
		linearLayout.removeAllViews();
	}

	public View getView(int pageIndex) {
		// Only the upper bound is checked, so pageIndex must be non-negative.
		if(pageIndex>=views_list.size()) return null;
		return views_list.get(pageIndex);
	}

	public View getChildView(int index) {
		if(index>=linearLayout.getChildCount()) return null;
		return linearLayout.getChildAt(index);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(this.touchScroll){
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * A no-op default lets page changes be reported before any listener is set.
	 */
	private PageChangeListener pageChangeListener=new PageChangeListener() {
		
		@Override
		public void onPageChange(int page,int oldPage) {
		}
	};
	public interface PageChangeListener {
		public abstract void onPageChange(int page,int oldpage);
	}
	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener=pageChangeListener;
	}
}
