/*
 * Exercises the answering screen and its pages under Robolectric, using TiikuHost to start
 * MainActivity with tips switched off on the sample database. Grading is tested on a TiikuShowView
 * built directly, whose check listener writes into the right field that grade returns. The other
 * tests open TiikuActivity with a list of question ids for subject 1 and partition 1, act through
 * its bar, dialogs, answer card and tip popups, and check the database through TiikuHost.
 */
package com.garvador.app.Ministudy.Tiiku.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData.TIIKU_STATU;
import com.garvador.app.Ministudy.Tiiku.View.StarView;
import com.garvador.app.Ministudy.Tiiku.View.TiikuShowView;
import com.garvador.app.Ministudy.Tiiku.View.TiikuSubQuestionView;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.TiikuQuestionChoiceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The answering screen: grading, favourite, note and the answer card. */
@RunWith(RobolectricTestRunner.class)
public class TiikuActivityTest {

	/**
	 * Builds the activity through create, start and resume with the given question ids, and
	 * returns the controller so a test can drive its lifecycle later.
	 */
	private static ActivityController<TiikuActivity> open(Integer... ids) {
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra(TiikuActivity.KEY_MAIN_TIIKU_ID, new ArrayList<Integer>(Arrays.asList(ids)));
		intent.putExtra(TiikuActivity.KEY_SUB_CATEGORY_ID, 1);
		intent.putExtra(TiikuActivity.KEY_PARTITION_ID, 1);
		return Robolectric.buildActivity(TiikuActivity.class, intent).setup();
	}

	private static TiikuActivity start(Integer... ids) {
		return open(ids).get();
	}

	/**
	 * Set by the page's check listener; grade reads it right after check, so it relies on the
	 * listener being called synchronously inside check.
	 */
	private boolean right;

	/** Loads the question into a page, picks the options and checks them. */
	private boolean grade(TiikuShowView page, int id, int... options) {
		// setDatas reloads the same page, so one page serves every case.
		page.setDatas(id);
		TiikuQuestionChoiceView choices = TiikuHost.find(page, TiikuQuestionChoiceView.class);
		for (int option : options) {
			// Options are picked by child position in the choice view, 0 for the first.
			choices.getChildAt(option).performClick();
		}
		page.check();
		return right;
	}

	@Test
	public void gradesSingleMultipleAndJudgeQuestions() {
		// A running MainActivity supplies the context the page is built in.
		MainActivity main = TiikuHost.main().get();
		TiikuShowView page = new TiikuShowView(main);
		page.setOnQuestionCheckListener(new TiikuShowView.OnQuestionCheckListener() {
			public void onQuestionCheck(boolean rightOrWrong, int mainQuestionId, int subQuestionId, ArrayList<Integer> user, ArrayList<Integer> key) {
				right = rightOrWrong;
			}
		});
		assertTrue(grade(page, 1, 0));
		assertTrue(!grade(page, 1, 1));
		assertTrue(grade(page, 1, 1, 0)); // single: the last pick counts
		// Question 3 is a multiple choice whose key is options 0, 1 and 3: a missing pick or an
		// extra pick both fail.
		assertTrue(grade(page, 3, 0, 1, 3));
		assertTrue(!grade(page, 3, 0, 1));
		assertTrue(!grade(page, 3, 0, 1, 2, 3));
		// Question 4 is a judgement whose right answer is the second option.
		assertTrue(grade(page, 4, 1));
		assertTrue(!grade(page, 4, 0));
		assertTrue(grade(page, 6, 0)); // has no expert tip, so none is shown
		// Child 3 of the sub-question view is the tip text, left empty.
		assertEquals("", ((TextView) TiikuHost.find(page, TiikuSubQuestionView.class).getChildAt(3)).getText().toString());
	}

	@Test
	public void aPullOnAPageLeavesTheEventItIsGiven() {
		TiikuShowView page = new TiikuShowView(TiikuHost.main().get());
		// A down at y 10 followed by a move to y 60 is a 50 px downward pull, which the page
		// intercepts.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		page.onInterceptTouchEvent(event);
		event.setAction(MotionEvent.ACTION_MOVE); // the framework hands the same object on
		event.setLocation(10, 60);
		assertTrue(page.onInterceptTouchEvent(event));
		// Intercepting must leave the action as it came, because the same object travels on.
		assertEquals(MotionEvent.ACTION_MOVE, event.getAction());
	}

	@Test
	public void favouriteAndNoteAreKeptAndTheNoteCanBeChanged() throws Exception {
		// Starting MainActivity first sets up first-run data and turns the tips off.
		TiikuHost.main();
		TiikuActivity activity = start(1);
		View bar = activity.findViewById(R.id.tiiku_tiikuSplitActionBar);
		// Child 1 of the split action bar toggles the favourite, and child 2 opens the note
		// dialog.
		TiikuHost.child(bar, 1).performClick();
		TiikuManager db = TiikuHost.db();
		assertTrue(db.checkMark(1));
		// Two notes in a row check that the second replaces the first rather than being added to
		// it.
		for (String note : new String[] {"先看借贷", "看核算"}) {
			TiikuHost.child(bar, 2).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			TiikuHost.find(dialog.getWindow().getDecorView(), EditText.class).setText(note);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TiikuHost.idle();
		}
		// Selecting page 0 again reloads the note shown under the question.
		activity.onPageSelected(0);
		assertEquals("笔记：看核算", ((TextView) activity.findViewById(R.id.tiiku_textView_note)).getText().toString());
		assertEquals("看核算", db.getTiikuNote(1));
		// db() opens the database, so the test closes it.
		db.closeDatabase();
	}

	@Test
	public void cardIsPulledDownAndGivesThreeStarsForAFullScore() throws Exception {
		TiikuHost.main();
		TiikuActivity activity = start(1, 2);
		TiikuHost.idle();
		// Beginning and then ending a drag of 100 pulls the card fully down, to a top margin of 0.
		activity.onDragBegin();
		activity.onDragEnd(100, 0);
		assertEquals(0, ((LinearLayout.LayoutParams) activity.tiikuCardView.getLayoutParams()).topMargin);
		// Both questions are still unanswered, and the card title counts them.
		assertEquals("还有2题没做", ((TextView) activity.tiikuCardView.findViewById(com.garvador.app.Widget.TiikuCardActivity.R.id.tiiku_textView_star_title)).getText().toString());

		// Four right answers make a full score: no redo-errors button, and the third star fully
		// opaque at alpha 255.
		ArrayList<TiikuCardData> datas = new ArrayList<TiikuCardData>();
		for (int i = 0; i < 4; i++) {
			datas.add(new TiikuCardData());
			datas.get(i).tiikuStatu = TIIKU_STATU.RIGHT;
		}
		activity.tiikuCardView.openTiikuCard(datas);
		assertEquals(View.GONE, activity.tiikuCardView.findViewById(com.garvador.app.Widget.TiikuCardActivity.R.id.tiiku_card_button_redo_error).getVisibility());
		StarView starView = TiikuHost.find(activity.tiikuCardView, StarView.class);
		assertEquals(255, ((ImageView) starView.getChildAt(2)).getImageAlpha());
	}

	@Test
	public void tipsWaitForTheScreenAndCloseWithIt() throws Exception {
		TiikuHost.main();
		// Three screens on the same questions: one answered, one closed, and one kept open for the
		// tip.
		TiikuActivity answered = start(1, 2), closed = start(1, 2);
		ActivityController<TiikuActivity> shown = open(1, 2);
		// the check tip is still due (a drag hid it unsaved)
		SharedPreferencesDataManager.saveTipCheckShow(Configure.getSharedPreferences(closed), true);
		TiikuPractiseTest.answer(answered, 0);
		answered.onTiikuCardBack(); // the confirm button says next now: no tip for it
		closed.onTiikuCardBack();
		closed.onBackPressed();
		// The sleep gives any delayed tip time to be posted and the idle lets it run; neither the
		// closed screen nor the answered one may show one.
		Thread.sleep(700);
		TiikuHost.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// Selecting a card item on the open screen brings up the check tip once the delay passes.
		shown.get().onTiikuCardSelect(0);
		Thread.sleep(700);
		TiikuHost.idle();
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tip.isShowing());
		// Destroying the screen must dismiss its tip so the popup does not outlive it.
		shown.pause().stop().destroy();
		assertFalse(tip.isShowing());
	}
}
