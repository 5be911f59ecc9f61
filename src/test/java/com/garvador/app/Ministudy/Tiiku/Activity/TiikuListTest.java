/*
 * Drives the error-book and favourites lists inside MainActivity under Robolectric. Each test
 * seeds questions through a TiikuManager handle and closes it, adds the list fragment, clicks its
 * first row and checks the ids the started activity receives. The error-book test then answers
 * both questions and checks the error table, the Log table and the row count after the host
 * resumes. The favourites test checks that the theme control reopens the same marked questions.
 */
package com.garvador.app.Ministudy.Tiiku.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData.TIIKU_STATU;
import com.garvador.app.Ministudy.Tiiku.Fragment.ErrorTiikuSelectFragment;
import com.garvador.app.Ministudy.Tiiku.Fragment.MarkTiikuSelectorFragment;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The error book and the favourites: lists of partitions that open the practice screens. */
@RunWith(RobolectricTestRunner.class)
public class TiikuListTest {

	/**
	 * Reads a text view of the first child row, so the list must already have at least one
	 * laid-out row.
	 */
	private static String text(ListView listView, int id) {
		return ((TextView) listView.getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void errorBookOpensTheWrongQuestionsAndARightAnswerRemovesOne() throws Exception {
		ActivityController<MainActivity> controller = TiikuHost.main();
		MainActivity main = controller.get();
		TiikuManager db = TiikuHost.db();
		db.errorTiiku(1, 1, 2, 2, "1");
		db.errorTiiku(1, 1, 4, 4, "0");
		// Only the two rows written with 1, 1 are listed: there is one row, its count is 2 and it
		// opens ids 2 and 4, so this row is not counted.
		db.errorTiiku(2, 4, 9, 10, "1");
		db.closeDatabase();
		ListView listView = (ListView) TiikuHost.add(main, new ErrorTiikuSelectFragment(), 1).getView();
		assertEquals(1, listView.getCount());
		assertEquals("2013年真题一", text(listView, R.id.tiiku_list_item_textView_title));
		assertEquals("2", text(listView, R.id.tiiku_list_item_textView_count));
		assertEquals("2013", text(listView, R.id.tiiku_list_item_textView_year));

		listView.performItemClick(listView.getChildAt(0), 0, 0);
		ErrorTiikuActivity activity = TiikuHost.started(main, ErrorTiikuActivity.class).get();
		assertEquals(Arrays.asList(2, 4), activity.mainTiikuIds);
		// Option 0 on question 2 turns its card RIGHT and takes it out of the error table. Option
		// 0 on question 4 leaves it NORMAL and still an error.
		TiikuPractiseTest.answer(activity, 0);
		assertEquals(TIIKU_STATU.RIGHT, activity.tiikuCardDatas.get(0).tiikuStatu);
		activity.myViewPager.showNextPage();
		TiikuPractiseTest.answer(activity, 0);
		assertEquals(TIIKU_STATU.NORMAL, activity.tiikuCardDatas.get(1).tiikuStatu);
		db = TiikuHost.db();
		assertFalse(db.checkIsError(2));
		assertTrue(db.checkIsError(4));
		db.closeDatabase();
		// Error-book answers write no Log rows, while group practice in TiikuPractiseTest logs one
		// row per answered question.
		assertEquals(0, TiikuHost.rows("Log"));

		activity.onBackPressed();
		TiikuHost.finish(main, activity);
		// The count is read only after the host is paused, resumed and idled. It falls from 2 to 1
		// because question 2 left the error table.
		controller.pause().resume();
		TiikuHost.idle();
		assertEquals("1", text(listView, R.id.tiiku_list_item_textView_count));
	}

	@Test
	public void favouritesOpenTheMarkedQuestionsAgainAfterAThemeChange() throws Exception {
		MainActivity main = TiikuHost.main().get();
		TiikuManager db = TiikuHost.db();
		db.markTiiku(1, 1, 3);
		db.closeDatabase();
		ListView listView = (ListView) TiikuHost.add(main, new MarkTiikuSelectorFragment(), 1).getView();
		assertEquals("1", text(listView, R.id.tiiku_list_item_textView_count));
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		MarkTiikuActivity activity = TiikuHost.started(main, MarkTiikuActivity.class).get();
		assertEquals(Arrays.asList(3), activity.mainTiikuIds);
		// Child 0 of the split action bar is the theme control. After finish hands the result to
		// main, main starts MarkTiikuActivity again with the same id list.
		TiikuHost.child(activity.findViewById(R.id.tiiku_tiikuSplitActionBar), 0).performClick();
		TiikuHost.finish(main, activity);
		Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MarkTiikuActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(Arrays.asList(3), again.getIntegerArrayListExtra(TiikuActivity.KEY_MAIN_TIIKU_ID));
	}
}
