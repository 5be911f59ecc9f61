/*
 * Helpers for tests in this package. main prepares and starts MainActivity, and add puts a
 * fragment into its frame. started and finish replay startActivityForResult calls between a host
 * and the activity it asked for. child and find walk view trees, and rows and db read the answer
 * log and question databases. add and finish both end with idle so background loading has landed
 * before a test reads the screen.
 */
package com.garvador.app.Ministudy.Tiiku.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.MyFragment;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Ministudy.Tiiku.Fragment.TiikuGroupSelectorFragment;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Hosts the question-bank fragments in MainActivity as the main screen does, on the sample tiiku.db. */
class TiikuHost {

	static ActivityController<MainActivity> main() {
		// First-run setup runs before the preferences are read; both tips are then switched off so
		// they do not cover the pages under test.
		MainActivity.initFirstRun(RuntimeEnvironment.getApplication());
		SharedPreferences sp = Configure.getSharedPreferences(RuntimeEnvironment.getApplication());
		SharedPreferencesDataManager.saveTipCheckShow(sp, false);
		SharedPreferencesDataManager.saveTipTiikuCardShow(sp, false);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static <T extends MyFragment> T add(MainActivity main, T fragment, int subCategoryId) throws Exception {
		Bundle bundle = new Bundle();
		// The subject id goes under the same key the fragments read.
		bundle.putInt(TiikuGroupSelectorFragment.key_sub_category_id, subCategoryId);
		fragment.setArguments(bundle);
		fragment.setMainActivity(main);
		// commit() is asynchronous; idle() runs the pending transaction and the fragment's
		// loading.
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_frameLayout, fragment).commit();
		idle();
		return fragment;
	}

	/** Idles the main looper while background tasks finish. */
	static void idle() throws InterruptedException {
		// Always runs 15 rounds of 20 ms, about 300 ms, and checks no condition, so slow work may
		// still be pending when it returns.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the activity the host asked for. */
	static <A extends Activity> ActivityController<A> started(Activity host, Class<A> type) {
		// Peeking leaves the request queued, so finish can still take it later.
		Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands the result of the started activity back to the host. */
	static void finish(Activity host, Activity started) throws InterruptedException {
		// Consumes the request that started peeked at, and delivers the started activity's result
		// code and data to the host's onActivityResult.
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		idle();
	}

	static View child(View view, int... path) {
		for (int i : path) {
			// Each index picks a child of the previous view; a non-group on the way throws
			// ClassCastException.
			view = ((ViewGroup) view).getChildAt(i);
		}
		return view;
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Searches depth-first with the root itself included, returning the first match or null.
		if (type.isInstance(view)) return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	static int rows(String table) {
		// Opens tiiku_log.db directly with flags 0, which is read-write, and counts the named
		// table's rows; the table name is pasted into the SQL.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("tiiku_log.db").getPath(), null, 0);
		Cursor cursor = database.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		database.close();
		return count;
	}

	/**
	 * Returns an opened manager; the caller must call closeDatabase.
	 */
	static TiikuManager db() {
		TiikuManager tiikuManager = new TiikuManager(RuntimeEnvironment.getApplication());
		tiikuManager.openDatabase();
		return tiikuManager;
	}
}
