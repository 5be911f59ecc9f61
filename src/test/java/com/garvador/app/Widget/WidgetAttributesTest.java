package com.garvador.app.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The week picker, the border text and the arrow layout made from layout attributes, on a 480 px wide screen. */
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
