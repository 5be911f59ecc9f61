/*
 * A vertical ScrollView that takes over a gesture from its children once the finger has moved more
 * than 10 pixels vertically from where it went down. It takes over by replaying the saved down
 * event to its own onTouchEvent. Both intercept and touch handling record the down Y and the
 * scroll offset at ACTION_DOWN. onTouchEvent uses these to spot a downward pull near the top and
 * calls the registered OnScrollToTopListener. The canScroll flag is reset to true on ACTION_UP,
 * and the gesture detector keeps it true only while the scroll stays mostly vertical.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private String tag = "MyScrollView";
	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts false and becomes true at the first ACTION_UP seen by onInterceptTouchEvent;
	 * YScrollDetector can only turn it from true to false.
	 */
	private boolean canScroll;
	private MotionEvent downEvent;
	/**
	 * Once a scroll step moves further sideways than vertically, canScroll stays false until the
	 * next ACTION_UP, because the check only runs while it is true.
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
	
	        @Override
	        public boolean onScroll(MotionEvent e1, MotionEvent e2,
	                        float distanceX, float distanceY) {
	        	if(canScroll){
	        		if(Math.abs(distanceY)>=Math.abs(distanceX)){
		                canScroll=true;
		            }else{
		                    canScroll=false;
		            }
	        	}
	            return canScroll;
	        }
	}

	
	/**
	 * Scroll offset and finger Y at the last ACTION_DOWN, written by both onTouchEvent and
	 * onInterceptTouchEvent.
	 */
	private int downScrollY=0;
	private int downY=0;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled=false;
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			downY=(int) ev.getY();
			downScrollY=getScrollY();
			Log.d(tag, "SCROLL TOUCH DOWN");
		}
		if(ev.getAction()==MotionEvent.ACTION_MOVE){
			// Pulling down while already at the top is reported instead of consumed
			if(Math.abs(downScrollY)<=5&&(downY-ev.getY())<-10){
				handled=false;
				Log.d(tag, "DO NOT SCROLL");
				// Example: downScrollY 3 and downY 200 with a move to 215 gives 200-215 = -15,
				// which is below -10, so the listener fires on every such move event.
				onScrollToTopListener.onScrollToTop();
				super.onTouchEvent(ev);
			}
			else{
				// Move events are reported as handled whatever the superclass returns.
				handled=true;
				Log.d(tag, "DO SCROLL");
				super.onTouchEvent(ev);
			}
		}
		else handled=super.onTouchEvent(ev);
		return handled;
	}
    private String className="MyScrollView";
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		String fuction=" onInterceptTouchEvent: ";
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(tag, className + fuction + "ACTION_DOWN: "+ev.getY());
			// A copy: the framework reuses the event object it passes for later events.
			if(downEvent!=null) downEvent.recycle();
			downEvent=MotionEvent.obtain(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(tag, className + fuction + "ACTION_MOVE: "+ev.getY());
			// Math.abs makes the 10-pixel threshold apply in both directions; downY comes from the
			// ACTION_DOWN branch below.
			if(Math.abs(downY-ev.getY())>10){
				super.onInterceptTouchEvent(ev);
				// downEvent is a copy of the event passed at ACTION_DOWN; its action is set to
				// ACTION_DOWN again before the replay.
				downEvent.setAction(MotionEvent.ACTION_DOWN);
				onTouchEvent(downEvent);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.d(tag, className + fuction + "ACTION_UP: "+ev.getY());
			break;
		}
		// Re-arms the vertical check in YScrollDetector for the next gesture.
		if(ev.getAction()==MotionEvent.ACTION_UP) canScroll=true;
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			downY=(int) ev.getY();
			downScrollY=getScrollY();
		}
		// The && short-circuits, so the gesture detector only sees events for which the superclass
		// already wants to intercept.
		boolean result=super.onInterceptTouchEvent(ev)
                && mGestureDetector.onTouchEvent(ev);
		Log.d(tag, fuction + " result="+result);
		return result;
	}
	/**
	 * A no-op default lets onTouchEvent call the listener without a null check.
	 */
	private OnScrollToTopListener onScrollToTopListener=new OnScrollToTopListener() {
			
			@Override
			public void onScrollToTop() {
			}
		}
		;
	public void setOnScrollToTopListener(OnScrollToTopListener onScrollToTopListener){
		this.onScrollToTopListener=onScrollToTopListener;
	}
	public interface OnScrollToTopListener {
		public abstract void onScrollToTop();
		}
}
