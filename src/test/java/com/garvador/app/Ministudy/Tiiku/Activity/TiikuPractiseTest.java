/*
 * Tests practice by group, starting from TiikuGroupSelectorFragment inside MainActivity. open()
 * seeds Log and error rows, then adds the selector, and tile() finds a group's tile. Tests click
 * tiles or context-menu items and inspect the TiikuActivity that is started, or the ids of the
 * next recorded start. answer() picks options and presses confirm; TiikuListTest uses it too. The
 * checks cover card states, the error and Log tables, the theme preference, the next-group button,
 * resuming a half-done group and the year spinner's saved index.
 */
package com.garvador.app.Ministudy.Tiiku.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData.TIIKU_STATU;
import com.garvador.app.Ministudy.Tiiku.Fragment.TiikuGroupSelectorFragment;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.TiikuQuestionChoiceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

/** Practise by group: the tiles of the selector, the answering screen they open, and the results it returns. */
@RunWith(RobolectricTestRunner.class)
public class TiikuPractiseTest {
	/**
	 * Set by open() or by the year test; JUnit builds a new instance for each test, so nothing
	 * carries over between tests.
	 */
	private MainActivity main;
	private TiikuGroupSelectorFragment fragment;

	/** Opens the selector; the log rows of the questions named are written first (negative: answered wrong). */
	private void open(int... answered) throws Exception {
		main = TiikuHost.main().get();
		TiikuManager db = TiikuHost.db();
		for (int id : answered) {
			// Math.abs lets a negative id still log its question. A negative id also enters the
			// question as wrong with selection "1", so open(1, -2) logs questions 1 and 2 and
			// marks 2 as an error.
			db.insertLog(1, 1, Math.abs(id), 0, 0);
			if (id < 0) db.errorTiiku(1, 1, -id, -id, "1");
		}
		db.closeDatabase();
		fragment = TiikuHost.add(main, new TiikuGroupSelectorFragment(), 1);
	}

	private ArrayList<Integer> startedIds() {
		// Pops the next recorded startActivityForResult, so calls in a row read successive starts.
		// If nothing was started, the pop yields null and the .intent access fails.
		return shadowOf(main).getNextStartedActivityForResult().intent.getIntegerArrayListExtra(TiikuActivity.KEY_MAIN_TIIKU_ID);
	}

	/** The tile of a group: row of the partition, then rows of four tiles. */
	private View tile(int partition, int group) {
		ListView listView = (ListView) fragment.getView().findViewById(R.id.listView);
		// Worked example: group 3 is row 0, column 3, and group 5 is row 1, column 1, both under
		// child 1 of the partition's row.
		return TiikuHost.child(listView, partition, 1, group / 4, group % 4);
	}

	/** Picks options on the page shown and presses the confirm button. */
	static Button answer(TiikuActivity activity, int... options) {
		// Looks inside the page currently shown, so the options apply to the question on screen.
		// Child index equals option position.
		TiikuQuestionChoiceView choices = TiikuHost.find(activity.getNowTiikuShowView(), TiikuQuestionChoiceView.class);
		for (int option : options) {
			choices.getChildAt(option).performClick();
		}
		// Child 3 of the split action bar is the confirm button. The same button is returned so
		// callers can read the label it shows next.
		Button confirm = (Button) TiikuHost.child(activity.findViewById(R.id.tiiku_tiikuSplitActionBar), 3);
		confirm.performClick();
		return confirm;
	}

	@Test
	public void tileOpensItsGroupAndShowsTheResult() throws Exception {
		open();
		assertEquals("2013年真题一", ((TextView) fragment.getView().findViewById(R.id.lecture_title_textView)).getText().toString());
		assertEquals(View.VISIBLE, tile(0, 3).getVisibility()); // single, multiple, judge, comprehensive
		tile(0, 0).performClick();
		TiikuActivity activity = TiikuHost.started(main, TiikuActivity.class).get();
		// Group 0 holds questions 1 and 2.
		assertEquals(Arrays.asList(1, 2), activity.mainTiikuIds);
		Button confirm = answer(activity, 0);
		assertEquals("下一题", confirm.getText().toString());
		// After an answer, the confirm button moves to the next page. On the last question its
		// label changes, and the press instead slides the answer card to top margin 0.
		confirm.performClick();
		assertEquals(1, activity.myViewPager.getCurrentItem());
		answer(activity, 1);
		assertEquals("答题卡", confirm.getText().toString());
		confirm.performClick();
		assertEquals(0, ((LinearLayout.LayoutParams) activity.tiikuCardView.getLayoutParams()).topMargin);
		assertEquals(TIIKU_STATU.RIGHT, activity.tiikuCardDatas.get(0).tiikuStatu);
		assertEquals(TIIKU_STATU.WRONG, activity.tiikuCardDatas.get(1).tiikuStatu);
		TiikuManager db = TiikuHost.db();
		// The stored selection is the picked option index as a string: option 1 on question 2
		// gives "1".
		assertEquals("1", db.getUserErrorSelect(2, 2));
		// Two Log rows, one for each answered question in the group.
		assertEquals(2, db.getLogTiikuCount(activity.mainTiikuIds));
		db.closeDatabase();

		activity.onBackPressed();
		TiikuHost.finish(main, activity);
		// Back in main, the tile's child 1 shows the star_two drawable, checked via the resource
		// id its background was created from.
		assertEquals(R.drawable.star_two, shadowOf(TiikuHost.child(tile(0, 0), 1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void finishedTileOffersViewRedoErrorsAndRedoAll() throws Exception {
		open(1, -2);
		tile(0, 0).performClick();
		// A finished tile starts nothing on click. The context-menu items are then invoked
		// directly by id.
		assertNull(shadowOf(main).peekNextStartedActivityForResult());
		// Item 2 reopens both questions and leaves the tables as they were.
		fragment.onContextItemSelected(new RoboMenuItem(2));
		assertEquals(Arrays.asList(1, 2), startedIds());
		// Item 1 reopens only the wrong question 2, removes it from the error table and drops its
		// Log row, leaving 1 of 2.
		fragment.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(Arrays.asList(2), startedIds());
		TiikuManager db = TiikuHost.db();
		assertFalse(db.checkIsError(2));
		assertEquals(1, db.getLogTiikuCount(new ArrayList<Integer>(Arrays.asList(1, 2))));
		// Item 0 reopens both questions and clears both Log rows, so the count drops to 0.
		fragment.onContextItemSelected(new RoboMenuItem(0));
		assertEquals(Arrays.asList(1, 2), startedIds());
		assertEquals(0, db.getLogTiikuCount(new ArrayList<Integer>(Arrays.asList(1, 2))));
		db.closeDatabase();
	}

	@Test
	public void themeChangeReopensTheGroupAndTheCardOpensTheNextGroup() throws Exception {
		open();
		tile(0, 0).performClick();
		TiikuActivity activity = TiikuHost.started(main, TiikuActivity.class).get();
		// Child 0 is the theme control: it turns the day-theme preference off, and main then
		// starts TiikuActivity again for the same group.
		TiikuHost.child(activity.findViewById(R.id.tiiku_tiikuSplitActionBar), 0).performClick();
		TiikuHost.finish(main, activity);
		assertFalse(SharedPreferencesDataManager.getTiikuThemeDay(Configure.getSharedPreferences(main)));
		activity = TiikuHost.started(main, TiikuActivity.class).get();
		assertEquals(Arrays.asList(1, 2), activity.mainTiikuIds);
		// The card's next-group button id comes from another module's R class. After finish, main
		// starts group 1, which holds question 3.
		activity.tiikuCardView.findViewById(com.garvador.app.Widget.TiikuCardActivity.R.id.tiiku_card_button_do_next_group).performClick();
		TiikuHost.finish(main, activity);
		assertEquals(Arrays.asList(3), startedIds());
	}

	@Test
	public void resumingAHalfDoneGroupLeavesTheCurrentQuestionUnanswered() throws Exception {
		// Only question 1 is logged, so the group is half done.
		open(1);
		tile(0, 0).performClick();
		TiikuActivity activity = TiikuHost.started(main, TiikuActivity.class).get();
		// Idling lets posted work move the pager to item 1, the first unanswered question.
		// Reopening writes no new Log row, so the count stays 1.
		TiikuHost.idle();
		assertEquals(1, activity.myViewPager.getCurrentItem());
		assertEquals(TIIKU_STATU.RIGHT, activity.tiikuCardDatas.get(0).tiikuStatu);
		assertEquals(TIIKU_STATU.NORMAL, activity.tiikuCardDatas.get(1).tiikuStatu);
		assertEquals(1, TiikuHost.rows("Log"));
	}

	@Test
	public void aSavedYearPastTheYearListSelectsTheLastYear() throws Exception {
		main = TiikuHost.main().get();
		SharedPreferences sp = Configure.getSharedPreferences(main);
		// Key 1 is the sub-category the fragment is added with, and key 2 the one it changes to.
		// Index 2 under key 1 lies past that year list, and both cases end on the last year, 2014.
		SharedPreferencesDataManager.saveTiikuYearIndex(sp, 1, 2);
		SharedPreferencesDataManager.saveTiikuYearIndex(sp, 2, 1);
		fragment = TiikuHost.add(main, new TiikuGroupSelectorFragment(), 1);
		Spinner years = (Spinner) fragment.getView().findViewById(R.id.spinner_tiiku_years);
		assertEquals(2014, years.getSelectedItem());
		fragment.changeSubCategoryId(2);
		TiikuHost.idle();
		assertEquals(2014, years.getSelectedItem());
		assertEquals("2014年真题一", ((TextView) fragment.getView().findViewById(R.id.lecture_title_textView)).getText().toString());
	}
}
