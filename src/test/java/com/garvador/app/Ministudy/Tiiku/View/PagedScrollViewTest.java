/*
 * Builds a PagedScrollView of three pages, 100 pixels each, inside a 100 by 100 frame and feeds it
 * synthetic touch events. The page-change listener records each reported page. A tap with no
 * movement must report page 0, and a leftward drag from x 90 to x 10 must report page 1.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The horizontal pager: a touch scrolls it, and the release snaps to a page. */
@RunWith(RobolectricTestRunner.class)
public class PagedScrollViewTest {
	/**
	 * Starts at -2, which no page has, so the first assertion also proves the listener ran.
	 */
	private int shown = -2;
	private long time = 0;

	private void touch(View view, int action, int x) {
		// Each event is 50 ms after the last, so the event times increase through a gesture.
		time += 50;
		// Down time 0, the running event time, the action, x and a fixed y of 50, with no meta
		// state.
		MotionEvent event = MotionEvent.obtain(0, time, action, x, 50, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aTapStaysOnTheFirstPageAndADragMovesToTheNext() {
		Context context = RuntimeEnvironment.getApplication();
		FrameLayout parent = new FrameLayout(context);
		PagedScrollView pager = new PagedScrollView(context);
		parent.addView(pager);
		for (int i = 0; i < 3; i++) {
			pager.addContent(new View(context)); // before the page width is known
		}
		pager.setPageWidth(100);
		pager.setTouchScroll(true);
		pager.setPageChangeListener(new PagedScrollView.PageChangeListener() {
			public void onPageChange(int page, int oldPage) {
				shown = page;
			}
		});
		// Measured and laid out at exactly 100 pixels, so the view is one page wide.
		parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 100, 100);

		touch(pager, MotionEvent.ACTION_DOWN, 50);
		touch(pager, MotionEvent.ACTION_UP, 50);
		assertEquals(0, shown);
		touch(pager, MotionEvent.ACTION_DOWN, 90);
		// Moves at x 70, 50, 30 and 10, dragging 80 pixels left from the down point at 90.
		for (int x = 70; x >= 10; x -= 20) {
			touch(pager, MotionEvent.ACTION_MOVE, x);
		}
		touch(pager, MotionEvent.ACTION_UP, 10);
		assertEquals(1, shown);
	}
}
