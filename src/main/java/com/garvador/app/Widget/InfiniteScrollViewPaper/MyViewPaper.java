/*
 * A ViewPager that gives the look of endless or long paging over a small, fixed window of adapter
 * pages. When a scroll settles, the page listener asks the adapter to shift its views by the
 * number of pages moved, then jumps back to the middle slot without animation, so the user can
 * keep swiping the same way. With a positive length it also tracks a list position, currentPage,
 * and stops recentring near either end so the first and last items sit at the window's edges.
 * Callers set an adapter before showPage and get page, move and tap events through listeners that
 * default to no-ops.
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

public class MyViewPaper extends ViewPager implements View.OnTouchListener {

	/**
	 * Installed in place of ViewPager's scroller by initWidgets; showNextPage and showPreviousPage
	 * set its duration directly.
	 */
	private FixedSpeedScroller mScroller;
	/**
	 * Slot the pager was last selected or settled on; lastPage is the slot at drag start, used by
	 * onPageSelected, and lastPageIdle the slot at the previous idle, used to decide shifts.
	 */
	private int pageEnd = 1;
	private int lastPage = pageEnd;
	private int lastPageIdle = lastPage;
	/**
	 * Position in a bounded list of length items; onPageSelected keeps it within 0..length-1.
	 */
	private int currentPage = 0;
	/**
	 * Zero or less means unbounded paging; set by the three-argument setAdapter and by showPage.
	 */
	private int length = 0;
	/**
	 * Touch-down point and tap flag used by onTouch to tell taps from drags.
	 */
	private int downX = -1;
	private int downY = -1;
	private boolean isTap = false;

	public MyViewPaper(Context context) {
		super(context);
		this.setOnTouchListener(this);
		initWidgets();
	}
	
	public MyViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
		initWidgets();
	}
	
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * No-op defaults avoid null checks until setOnPageChangedListener replaces them.
	 */
	private OnPageChangedListener onPageChangedListener = new OnPageChangedListener() {
		
		@Override
		public void onPageWillRight() {
			
		}
		
		@Override
		public void onPageWillLeft() {
			
		}
		
		@Override
		public void onPageRight() {
			
		}
		
		@Override
		public void onPageLeft() {
			
		}
		
		@Override
		public View getRightestView(View thisView ,int i) {
			
			return null;
		}
		
		@Override
		public View getLeftestView(View thisView ,int i) {
			
			return null;
		}
	};

	/**
	 * Forwards the adapter's edge-view requests to whichever OnPageChangedListener is current, so
	 * a listener set later still answers them.
	 */
	private MyFragmentPagerAdapter.OnGetViewListener onGetViewListener = new MyFragmentPagerAdapter.OnGetViewListener() {
		
		@Override
		public View getRightestView(View thisView ,int i) {
			
			return onPageChangedListener.getRightestView(thisView, i);
		}
		
		@Override
		public View getLeftestView(View thisView ,int i) {
			
			return onPageChangedListener.getLeftestView(thisView, i);
		}
	};
	
	public void initWidgets() {
		// Replace ViewPager's internal scroller so page changes use a fixed duration
		try {
			Field mField;

			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			mScroller = new FixedSpeedScroller(getContext(),
					new DecelerateInterpolator());
			mScroller.setmDuration(500);

			mField.set(this, mScroller);
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}

		// Keeps up to three pages on each side of the current one attached.
		this.setOffscreenPageLimit(3);
	}

	private MyFragmentPagerAdapter myFragmentPagerAdapter = null;

	/**
	 * Starts on the adapter's center page without animation; length is left as it was, zero by
	 * default, so paging is unbounded.
	 */
	public void setAdapter(MyFragmentPagerAdapter myFragmentPagerAdapter) {
		super.setAdapter(myFragmentPagerAdapter);
		myFragmentPagerAdapter.setOnGetViewListener(onGetViewListener);
		this.setOnPageChangeListener(onPageChangeListener);
		this.setCurrentItem(myFragmentPagerAdapter.getCenterPage(), false);
		
		this.myFragmentPagerAdapter = myFragmentPagerAdapter;
	}
	
	public void setAdapter(MyFragmentPagerAdapter myFragmentPagerAdapter, int currentPage, int length) {
		// Only the first call registers the listeners and stores the adapter; later calls, such as
		// those from showPage, only reposition and use the stored adapter.
		if(this.myFragmentPagerAdapter == null) {
			super.setAdapter(myFragmentPagerAdapter);
			myFragmentPagerAdapter.setOnGetViewListener(onGetViewListener);
			this.setOnPageChangeListener(onPageChangeListener);
			this.myFragmentPagerAdapter = myFragmentPagerAdapter;
		}
		
		this.currentPage = currentPage;
		this.length = length;

		// Picks a starting slot so the window never maps past either end of the list. With 5
		// pages, center 2 and length 10: currentPage 1 goes to slot 1; currentPage 8 is at least
		// 7, so slot 5-(1+1)=3, and item 9 lands in slot 4; currentPage 5 goes to slot 2.
		if (currentPage <= this.myFragmentPagerAdapter.getCenterPage()) {
			pageEnd = currentPage;
			lastPageIdle = pageEnd;
			lastPage = pageEnd;
			this.setCurrentItem(lastPage);
		} else if (currentPage >= (length - 1 - this.myFragmentPagerAdapter
				.getCenterPage())) {
			pageEnd = this.myFragmentPagerAdapter.getPageCount()
					- (1 + (length - 1 - currentPage));
			lastPageIdle = pageEnd;
			lastPage = pageEnd;
			this.setCurrentItem(lastPage, false);
		} else {
			pageEnd = this.myFragmentPagerAdapter.getCenterPage();
			lastPageIdle = pageEnd;
			lastPage = pageEnd;
			this.setCurrentItem(this.myFragmentPagerAdapter.getCenterPage(), false);
		}

	}
	
	/**
	 * Needs an adapter set first; replaces its views and uses the adapter's page count as the list
	 * length.
	 */
	public void showPage(View[] viewArray, int showPage) {
		this.myFragmentPagerAdapter.setViews(viewArray);
		
		currentPage = showPage;
		this.setAdapter(this.myFragmentPagerAdapter, showPage,this.myFragmentPagerAdapter.getPageCount());
	}
	
	/**
	 * Same as above, but with an explicit list length.
	 */
	public void showPage(View[] viewArray, int showPage,int length) {
		this.length = length;
		this.myFragmentPagerAdapter.setViews(viewArray);
		
		currentPage = showPage;
		this.setAdapter(this.myFragmentPagerAdapter, showPage,length);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		private String tag = "MyViewPaper";
		// True from idle until the first pixel of the next scroll, so onMove fires once per
		// scroll.
		private boolean isStoped = true;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			// arg2 is the pixel offset, and the view passed is the adapter view at arg0, the left
			// page of the pair on screen.
			if(isStoped && arg2 != 0) {
				isStoped = false;
				onMovedListener.onMove(myFragmentPagerAdapter.getViews()[arg0]);
			}
			
			
		}

		@Override
		public void onPageSelected(int page) {

			Log.d(tag, "onPageSelected:lastPage=" + lastPage + "pageEnd="
					+ page);
			pageEnd = page;
			// A lower slot than at drag start means a move left; a bounded list steps currentPage
			// down unless it is already 0, and unbounded paging reports the unchanged currentPage.
			if (pageEnd < lastPage) {
				onPageChangedListener.onPageWillLeft();
				if(length > 0) {
					if(currentPage > 0) {
						currentPage--;
						onPageSelectedListener.onPageSelected(currentPage);
						Log.d(tag, "page left current page=" + currentPage);
					}
				}
				else{
					onPageSelectedListener.onPageSelected(currentPage);
				}
			}
			// Mirror of the left case; a bounded list stops at length-1.
			if (pageEnd > lastPage) {
				onPageChangedListener.onPageWillRight();
				if(length > 0) {
					if(currentPage < (length - 1)) {
						currentPage++;
						onPageSelectedListener.onPageSelected(currentPage);
						Log.d(tag, "page right current page=" + currentPage);
					}
				}
				else{
					onPageSelectedListener.onPageSelected(currentPage);
				}
				
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

			// The item at drag start is the reference for
			// left/right decisions in onPageSelected.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				lastPage = getCurrentItem();
			}
			
			if(state == ViewPager.SCROLL_STATE_IDLE)
				isStoped = true;

			// Once idle, shift the adapter's pages and jump back so the pager can keep scrolling
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				Log.d(tag, "onPageScrollStateChanged:lastPage=" + lastPage
						+ "pageEnd=" + pageEnd);
				
				// The pager settled to the right of where it last rested.
				if (lastPageIdle < pageEnd) {
					if(length <= 0) {
						// Example: center 2, settled on slot 3, gives one shift and then a jump
						// back to slot 2.
						int pageOffset = pageEnd - myFragmentPagerAdapter.getCenterPage();
						for (int j = 0; j < pageOffset; j++) {

							onPageChangedListener.onPageRight();
							myFragmentPagerAdapter.pageRight(pageEnd - state);
						}
						lastPageIdle = pageEnd = myFragmentPagerAdapter.getCenterPage();
						setCurrentItem(myFragmentPagerAdapter.getCenterPage(),false);
						return;
					}
					else {
						// Slot s holds list item currentPage - pageEnd + s, and the shift
						// arguments below follow this mapping.
						if(currentPage < (length - 1)) {
							Log.d(tag, "page right current page=" + currentPage);
							// In the middle of the list, shift until the current item is back at
							// center. With 5 pages, pageEnd 3 and currentPage 5, one shift passes
							// 5+5-3=7, one past item 6 in the last slot.
							if(myFragmentPagerAdapter.getCenterPage() < currentPage &&
									currentPage <= (length - 1 - myFragmentPagerAdapter.getCenterPage())) {
								for(int i = 0; i < pageEnd - myFragmentPagerAdapter.getCenterPage();i++) {
									onPageChangedListener.onPageRight();
									myFragmentPagerAdapter.pageRight(currentPage + myFragmentPagerAdapter.getPageCount() - pageEnd + i);
								}
								lastPage = pageEnd = myFragmentPagerAdapter.getCenterPage();
								setCurrentItem(myFragmentPagerAdapter.getCenterPage(),false);
								lastPageIdle = lastPage;
								return;
							}
							else if(currentPage > length - 1 - myFragmentPagerAdapter.getCenterPage()){
								
								// Counts list items beyond the last slot:
								// length-1-(currentPage+pageCount-1-pageEnd). With length 10, 5
								// pages, pageEnd 3 and currentPage 8, it is 0, so nothing shifts.
								int shouldRightTimes = length - currentPage - (myFragmentPagerAdapter.getPageCount() - pageEnd);
								if(shouldRightTimes <= 0)
									;
								else {
									for(int i = 0; i < shouldRightTimes;i++) {
										onPageChangedListener.onPageRight();
										myFragmentPagerAdapter.pageRight(currentPage + myFragmentPagerAdapter.getPageCount() - pageEnd + i);
									}
									// Each shift moves the shown view one item left, so it now sits
									// at the updated pageEnd.
									lastPage = pageEnd = pageEnd - shouldRightTimes;
									setCurrentItem(pageEnd,false);
									lastPageIdle = lastPage;
									return;
								}
							}
						}
					}
				}
				// The pager settled to the left of where it last rested.
				if (lastPageIdle > pageEnd) {
					if(length <= 0) {
						int pageOffset = myFragmentPagerAdapter.getCenterPage() - pageEnd;
						for (int j = 0; j < pageOffset; j++) {

							onPageChangedListener.onPageLeft();
							myFragmentPagerAdapter.pageLeft(pageEnd + j);
						}
						lastPageIdle = pageEnd = myFragmentPagerAdapter.getCenterPage();
						setCurrentItem(myFragmentPagerAdapter.getCenterPage(),false);
						return;
					}
					else {
						
						if(currentPage > 0) {
							// In the middle of the list; slot 0 holds currentPage - pageEnd, so
							// each pageLeft gets the index just before it. For example,
							// currentPage 4 and pageEnd 1 give 2.
							if(myFragmentPagerAdapter.getCenterPage() <= currentPage &&
									currentPage < (length - 1 - myFragmentPagerAdapter.getCenterPage())) {
								for(int i = 0; i < myFragmentPagerAdapter.getCenterPage() - pageEnd;i++) {
									onPageChangedListener.onPageLeft();
									myFragmentPagerAdapter.pageLeft(currentPage - (pageEnd + 1) - i);
								}
								lastPage = pageEnd = myFragmentPagerAdapter.getCenterPage();
								setCurrentItem(myFragmentPagerAdapter.getCenterPage(),false);
								lastPageIdle = lastPage;
								return;
							}
							else if(currentPage < (myFragmentPagerAdapter.getCenterPage())){
									
								// The index held by slot 0, which is also the number of list items
								// before the window.
								int shouldLeftTimes = currentPage - pageEnd;
								if(shouldLeftTimes <= 0)
									;
								else {
									for(int i = 0; i < shouldLeftTimes;i++) {
										onPageChangedListener.onPageLeft();
										myFragmentPagerAdapter.pageLeft(currentPage - pageEnd - 1 - i);
									}
									// Same as the right-hand case: the shown view now sits at the
									// updated pageEnd.
									lastPage = pageEnd = pageEnd + shouldLeftTimes;
									setCurrentItem(pageEnd,false);
									lastPageIdle = lastPage;
									return;
								}
							}
						}
					}
				}
				// No shift was needed (a bounded list near its ends): the page still turned, so
				// report it and take the item as the new reference.
				if (lastPageIdle < pageEnd)
					onPageChangedListener.onPageRight();
				else if (lastPageIdle > pageEnd)
					onPageChangedListener.onPageLeft();
				lastPage = lastPageIdle = pageEnd;
			}

		}

	};

	/**
	 * Ignores the duration ViewPager asks for and uses mDuration in both startScroll forms, so
	 * distance and fling speed don't change the scroll time.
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
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {

			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {

			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}
	}

	/**
	 * WillRight and WillLeft come from onPageSelected once a page is chosen. Right and Left come
	 * at idle, once per adapter shift or once when no shift was needed. The view getters answer
	 * the adapter through onGetViewListener.
	 */
	public interface OnPageChangedListener {

		public void onPageRight();

		public void onPageLeft();

		public void onPageWillRight();

		public void onPageWillLeft();

		public View getRightestView(View thisView ,int i);

		public View getLeftestView(View thisView ,int i);
	}
	
	/**
	 * Both bounded branches do the same. Unbounded paging targets center+1, which relies on the
	 * pager resting on the center slot, where the idle handler leaves it.
	 */
	public void showNextPage() {
		if(length > 0) {
			if(currentPage == 0) {
				mScroller.mDuration = 500;
				setCurrentItem(this.getCurrentItem() + 1,true);
			}
			else {
				mScroller.mDuration = 500;
				setCurrentItem(this.getCurrentItem() + 1,true);
			}
		}
		else {
			mScroller.mDuration = 500;
			setCurrentItem(myFragmentPagerAdapter.getCenterPage() + 1, true);
		}
	}
	
	/**
	 * Moves one slot left of the current item in every branch.
	 */
	public void showPreviousPage() {
		if(length > 0) {
			if(currentPage == (length - 1)) {
				mScroller.mDuration = 500;
				setCurrentItem(this.getCurrentItem() - 1,true);
			}
			else {
				mScroller.mDuration = 500;
				setCurrentItem(this.getCurrentItem() - 1,true);
			}
		}
		else {
			mScroller.mDuration = 500;
			setCurrentItem(this.getCurrentItem() - 1, true);
		}
	}

	/**
	 * A tap is a down-up sequence whose moves stay within 5 px of the down point on both axes. The
	 * event is then passed to ViewPager's own touch handling, and its result is returned.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			downY = (int) event.getY();
			isTap = true;
		}
	
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(Math.abs(event.getX() - downX) > 5 || Math.abs(event.getY() - downY) > 5) 
				isTap = false;
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(isTap == true)
				onTapListener.onTap(this);
		}

		return super.onTouchEvent(event);
	}
	
	private OnTapListener onTapListener = new OnTapListener() {
		@Override
		public void onTap(View v) {}
	};
	
	/**
	 * Also redirects the adapter's view requests, since onGetViewListener reads this field on each
	 * call.
	 */
	public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	public void setOnTapListener(OnTapListener onTapListener) {
		// Registers this as the touch listener again, so taps are detected even if another
		// OnTouchListener was set in between.
		this.setOnTouchListener(this);
		this.onTapListener = onTapListener;
	}
	
	public interface OnTapListener {
		public void onTap(View v);
	}
	
	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
		this.onPageSelectedListener = onPageSelectedListener;
	}
	
	public interface OnPageSelectedListener {
		public void onPageSelected(int page);
	}
	
	private OnPageSelectedListener onPageSelectedListener = new OnPageSelectedListener() {
		@Override
		public void onPageSelected(int page) { }
	};
	
	public void setOnMovedListener(OnMovedListener onMovedListener) {
		this.onMovedListener = onMovedListener;
	}
	
	public interface OnMovedListener {
		public void onMove(View v);
	}
	
	private OnMovedListener onMovedListener = new OnMovedListener() {
		@Override
		public void onMove(View v) { }
	};
}
