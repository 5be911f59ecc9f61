package com.garvador.app.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The week picker, the border text and the arrow layout made from layout attributes, on a 480 px wide screen; taps on the week and colour pickers; the arrow menu's arrow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-hdpi")
public class WidgetAttributesTest {

	@Test
	public void eachControlDrawsWithItsAttributes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AttributeSet weekAttrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.cellColor, "#ff0000ff")
				.addAttribute(R.attr.cellTextColor, "#ffffff00").build();
		SelectWeekView week = new SelectWeekView(activity, weekAttrs);
		week.setWeekCount(20);
		Bitmap weeks = draw(week, MeasureSpec.UNSPECIFIED, 0, 0);
		assertTrue(weeks.getWidth() <= 480);
		// the seventh week's cell, at the right edge of the first row, and the first week's label
		assertEquals(0xff0000ff, weeks.getPixel(weeks.getWidth() - 2, 2));
		assertTrue(holds(weeks, week.getMeasuredWidth() / 7, weeks.getHeight() / 3, 0xffffff00));

		AttributeSet borderAttrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.borderColor, "#ff00ff00")
				.addAttribute(R.attr.borderUp, "false")
				.addAttribute(R.attr.borderWidth, "6").build();
		Bitmap border = draw(new BorderTextView(activity, borderAttrs), MeasureSpec.EXACTLY, 100, 40);
		assertEquals(0xff00ff00, border.getPixel(50, 35));
		assertTrue(0xff00ff00 != border.getPixel(50, 30));
		assertTrue(0xff00ff00 != border.getPixel(50, 2));

		AttributeSet arrowAttrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.paddingTop, "20px")
				.addAttribute(android.R.attr.paddingLeft, "2px")
				.addAttribute(android.R.attr.paddingRight, "2px")
				.addAttribute(android.R.attr.paddingBottom, "2px")
				.addAttribute(R.attr.arrowDirection, "0")
				.addAttribute(R.attr.arrowPosition, "50px")
				.addAttribute(R.attr.arrowColor, "#ff0000ff")
				.addAttribute(R.attr.arrowBorderColor, "#ffff0000").build();
		Bitmap arrow = draw(new ArrowLinearLayout(activity, arrowAttrs), MeasureSpec.EXACTLY, 200, 100);
		assertEquals(0xff0000ff, arrow.getPixel(50, 12));
		assertEquals(0xffffffff, arrow.getPixel(10, 10));
		assertEquals(0xff0000ff, arrow.getPixel(100, 60));
		assertEquals(0xffff0000, arrow.getPixel(0, 60));
	}

	@Test
	public void colourGridMarksOnlyTheCellTapped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelectColorView colours = new SelectColorView(activity);
		colours.setPadding(100, 0, 0, 0);
		colours.addColor(new int[] {Color.WHITE, Color.BLACK});
		// cells of 30 px after 100 px of padding: the white cell's corner shows no press before a press
		assertEquals(0, draw(colours, MeasureSpec.EXACTLY, 190, 30).getPixel(101, 1));
		tap(colours, 10, 10); // in the padding
		assertTrue(colours.getSelectedColor() != Color.WHITE);
		tap(colours, 115, 15);
		assertEquals(Color.WHITE, colours.getSelectedColor());
	}

	@Test
	public void weekTapsPickOnlyTheWeeksShown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelectWeekView weeks = new SelectWeekView(activity);
		weeks.setWeekCount(10); // rows of 7 and 3 weeks, cells 66 x 94 px with 2 px gaps
		draw(weeks, MeasureSpec.EXACTLY, 480, 200);
		tap(weeks, 478, 10); // the first row's last cell, stretched to the edge
		assertEquals(6, weeks.getStartWeek());
		tap(weeks, 350, 106); // an empty cell after the tenth week
		assertEquals(-1, weeks.getEndWeek());
	}

	@Test
	public void weekIntervalsKeepTheSelectionOnTheirWeeks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelectWeekView weeks = new SelectWeekView(activity);
		weeks.setWeekCount(9);
		weeks.setInterval(SelectWeekView.Intervals.DAN_ZHOU); // nothing picked yet
		assertEquals(-1, weeks.getStartWeek());
		assertEquals(-1, weeks.getEndWeek());

		weeks.setStartWeek(0); // weeks 1 to 9, even weeks: 2 to 8
		weeks.setEndWeek(8);
		weeks.setInterval(SelectWeekView.Intervals.SHUANG_ZHOU);
		assertEquals(1, weeks.getStartWeek());
		assertEquals(7, weeks.getEndWeek());

		weeks.setWeekCount(10); // week 10 alone, odd weeks: 9
		weeks.setStartWeek(9);
		weeks.setEndWeek(-1);
		weeks.setInterval(SelectWeekView.Intervals.DAN_ZHOU);
		assertEquals(8, weeks.getStartWeek());

		weeks.setStartWeek(0); // every fifth week: 1 and 6
		weeks.setEndWeek(9);
		weeks.setInterval(SelectWeekView.Intervals.WU_ZHOU);
		assertTrue(weeks.isCellSelected(5));
		assertTrue(!weeks.isCellSelected(1));
	}

	@Test
	public void menuArrowPointsAtAnAnchorByTheRightEdge() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		Button anchor = new Button(activity);
		root.addView(anchor, new FrameLayout.LayoutParams(40, 40, Gravity.RIGHT));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
		PopupMenuWithArrow menu = new PopupMenuWithArrow(activity);
		menu.addMenuItem("第一周", 1);
		menu.showAsDropDown(anchor);
		shadowOf(Looper.getMainLooper()).idle();
		// the window keeps the menu on the screen, so its right edge is the screen's: 480 - width
		ArrowLinearLayout arrow = (ArrowLinearLayout) menu.getContentView();
		assertEquals(460 - (480 - arrow.getWidth()), arrow.getArrowPosition(), 0.5);
		menu.dismiss();
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Bitmap draw(View view, int mode, int width, int height) {
		view.measure(MeasureSpec.makeMeasureSpec(width, mode), MeasureSpec.makeMeasureSpec(height, mode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** whether the top left w x h of the picture holds a pixel of the colour */
	private static boolean holds(Bitmap bitmap, int w, int h, int color) {
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (bitmap.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}
}
