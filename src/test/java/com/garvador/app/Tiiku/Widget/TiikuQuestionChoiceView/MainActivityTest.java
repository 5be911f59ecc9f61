/*
 * Builds the choices demo and checks two things: how taps and the check button change rows and
 * selection, and how QuestionChoiceItemData cuts the label prefix from a choice's text.
 */
package com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The choices demo: taps select rows; its check button marks the selected ones wrong and drops the rest. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void checkMarksTheSelectedChoicesAndDropsTheOthers() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TiikuQuestionChoiceView view = activity.tiikuQuestionChoiceView;
		// The demo fills the view with five choice rows, one child view each.
		assertEquals(5, view.getChildCount());
		view.getChildAt(1).performClick();
		view.getChildAt(3).performClick();
		// Selected items come back as row indices in row order, here rows 1 and 3.
		assertEquals(Arrays.asList(1, 3), view.getSelectedItems());

		activity.findViewById(R.id.button1).performClick();
		int shown = 0;
		// Every row still visible after the check must show its icon; the count of such rows is
		// kept to compare afterwards.
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			if (row.getVisibility() == View.VISIBLE) {
				shown++;
				assertTrue(row.findViewById(R.id.textViewIcon).getVisibility() == View.VISIBLE);
			}
		}
		// Only the two tapped rows stay visible, and the check also clears the selection.
		assertEquals(2, shown);
		assertTrue(view.getSelectedItems().isEmpty());
	}

	@Test
	public void aChoiceLosesOnlyItsLeadingLetterAndSeparator() {
		QuestionChoiceItemData.ChoiceState normal = QuestionChoiceItemData.ChoiceState.STATE_NORMAL;
		// Either a 、 or a . after the letter counts as a separator; text after it keeps its
		// newlines, and a string whose letter is followed by other text keeps everything.
		assertEquals("1.5万元", new QuestionChoiceItemData("A、1.5万元", normal).data);
		assertEquals("借方\n贷方", new QuestionChoiceItemData("B.借方\n贷方", normal).data);
		assertEquals("A公司收到1.5万元", new QuestionChoiceItemData("A公司收到1.5万元", normal).data);
	}
}
