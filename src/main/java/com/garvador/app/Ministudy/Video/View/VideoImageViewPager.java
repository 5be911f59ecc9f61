/*
 * A ViewPager that keeps the parent chain from intercepting its touches while a gesture is in
 * progress. Interception is blocked on down and released on up, and once a horizontal move of more
 * than 5 pixels is seen, this pager intercepts the rest of the stream.
 */
package com.garvador.app.Ministudy.Video.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class VideoImageViewPager extends ViewPager {
	private String tag = "VideoImageViewPager";

	public VideoImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoImageViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Blocking on down and move stops an enclosing scroller from taking the gesture; up lets
		// the parent intercept again.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d(tag, "ACTION_DOWN");
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.d(tag, "ACTION_MOVE");
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.d(tag, "ACTION_UP");
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(event);
	}

	private boolean interuput = false;
	private int downX = 0;

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			interuput = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, down at x=100 and a move to x=106 gives 6 > 5, so interuput turns true
			// and stays set until the next down; vertical movement is not checked.
			if (Math.abs(downX - event.getX()) > 5) {
				interuput = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;

		}
		// Once a horizontal drag has started, this pager takes the touch stream.
		if (interuput) {
			// The superclass still runs so ViewPager keeps tracking the drag, but its result is
			// overridden.
			super.onInterceptTouchEvent(event);
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}
}
