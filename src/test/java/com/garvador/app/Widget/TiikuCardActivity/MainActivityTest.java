package com.garvador.app.Widget.TiikuCardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garvador.app.Ministudy.Tiiku.View.TiikuCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card demo: pulling a page down at its top drags the answer card; release opens or closes it; its back closes it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pullingAPageDownDragsTheCardOpenAndItsBackClosesIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View pager = activity.findViewById(R.id.viewpager);
		TiikuCardView card = (TiikuCardView) activity.findViewById(R.id.tiikuCardView);

		pull(pager, 3);
		int height = card.getLayoutParams().height;
		assertTrue(height > 0);
		assertEquals(-height, topMargin(card));

		pull(pager, 8);
		assertEquals(0, topMargin(card));

		card.findViewById(R.id.tiiku_button_back_to_tiiku).performClick();
		assertEquals(-height, topMargin(card));
	}

	/** presses at the top of the page and moves down 15 px a step, then lets go */
	private static void pull(View pager, int steps) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		int y = 50;
		for (int i = 0; i < steps; i++) {
			y += 15;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * steps, MotionEvent.ACTION_UP, 100, y, 0));
	}

	private static int topMargin(View card) {
		return ((LinearLayout.LayoutParams) card.getLayoutParams()).topMargin;
	}
}
