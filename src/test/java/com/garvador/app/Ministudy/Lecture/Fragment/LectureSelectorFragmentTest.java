/*
 * Builds MainActivity for each test with a real MultDownloadService bound to it, adds
 * LectureSelectorFragment by hand, and drives its grid cells, reading lecture states from the
 * grid's adapter by position. Robolectric records service starts and activity results without
 * acting on them, so the tests deliver start intents to onStartCommand and results to MainActivity
 * themselves. Some download news is injected straight into the fragment's onDownloadListener.
 * Asynchronous work is awaited by idling the main looper between short sleeps.
 */
package com.garvador.app.Ministudy.Lecture.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Lecture.Data.LectureCellViewData;
import com.garvador.app.Ministudy.Lecture.View.LectureCellView;
import com.garvador.app.Ministudy.Lecture.View.LectureGridView;
import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Ministudy.Video.Activity.VideoDownloadManagerActivity;
import com.garvador.app.Ministudy.View.MinistudyUserCenterView.MENU_ID;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.lecture.LectureActivity;
import com.garvador.demo.JavaFTPDemo.MultDownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Comparator;

import server.StandIn;

/** The lecture tab as MainActivity hosts it: download and unpack through MultDownloadService, read, come back. */
@RunWith(RobolectricTestRunner.class)
public class LectureSelectorFragmentTest {
	/**
	 * The controller is kept so tests can pause and resume the activity around other screens.
	 */
	private ActivityController<MainActivity> screen;
	private MainActivity main;
	private LectureSelectorFragment fragment;
	/**
	 * The one service instance that every start intent in a test is handed to.
	 */
	private MultDownloadService service;

	@BeforeClass
	public static void startServer() throws Exception {
		StandIn.start();
	}

	@Before
	public void hostTheFragment() {
		// Reports external storage as mounted before anything checks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity.initFirstRun(RuntimeEnvironment.getApplication());
		service = Robolectric.setupService(MultDownloadService.class);
		// Registered before the activity is built, so any bindService call for MultDownloadService
		// receives this instance's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MultDownloadService.class), service.onBind(null));
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
	}

	private void show(int subCategoryId) {
		fragment = new LectureSelectorFragment();
		Bundle arguments = new Bundle();
		// The sub-category whose lectures the grid lists.
		arguments.putInt(LectureSelectorFragment.key_sub_category_id, subCategoryId);
		fragment.setArguments(arguments);
		fragment.setMainActivity(main);
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_frameLayout, fragment).commit();
		// Runs the add at once, so the fragment's view exists when show returns.
		main.getSupportFragmentManager().executePendingTransactions();
		// The start intent queued while the fragment came up is delivered by hand with start id 1,
		// since Robolectric does not call onStartCommand itself.
		service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
		idle();
	}

	/** A 基础班 lecture in the sample bank, without a zip on the server. */
	private void addLecture(int catalogId, String name, int subCategoryId, int year) {
		ContentValues row = new ContentValues();
		row.put("_id", catalogId);
		row.put("catalog_name", name);
		row.put("sub_category_id", subCategoryId);
		row.put("lecture_year", year);
		row.put("lecture_category", "基础班");
		// OPEN_READWRITE does not create the file, so the app's tiiku.db must already exist;
		// addLecture is only called after hostTheFragment has run.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("tiiku.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.insert("lecture_catalog", null, row);
		db.close();
	}

	private static void idle() {
		// idleFor advances the looper clock by 100 ms, so tasks posted with short delays run as
		// well as those already due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	private LectureCellView cell(int catalogId) {
		LectureGridView grid = (LectureGridView) fragment.getView().findViewById(R.id.lectureGridView);
		// Only children the grid has laid out are searched, matched by flag; a catalog that is out
		// of view or absent gives null.
		for (int i = 0; i < grid.getChildCount(); i++) {
			LectureCellView cell = (LectureCellView) grid.getChildAt(i);
			if (cell.flag == catalogId) return cell;
		}
		return null;
	}

	private LectureCellViewData.LECTURE_STATU statu(int position) {
		LectureGridView grid = (LectureGridView) fragment.getView().findViewById(R.id.lectureGridView);
		// Reads the adapter's item at a position, so callers must know where a catalog sits in the
		// list.
		return ((LectureCellViewData) grid.getAdapter().getItem(position)).lectureStatu;
	}

	/** Runs the main looper until the cell of catalogId shows what done() checks. */
	private interface Check {
		boolean done(LectureCellView cell);
	}

	private LectureCellView waitFor(int catalogId, Check check) throws InterruptedException {
		// At most 250 rounds, which is 5 s of real sleep and 25 s of looper time; the cell is
		// returned even if the check never passed, leaving the caller's assert to fail.
		for (int i = 0; i < 250; i++) {
			idle();
			if (check.done(cell(catalogId))) break;
			Thread.sleep(20);
		}
		return cell(catalogId);
	}

	@Test
	public void downloadUnpacksTheCatalogAndShowsItsCover() throws Exception {
		show(2);
		// The folder catalog 2 unpacks into, under the lecture SD path.
		String catalog = VersionConfig.configure_lecture_sd_path + "2014/2/2";
		// halfway, as the service reports it (the sample zip comes in one read), the grid binds the cell again
		MultDownloadService.OnDownloadListener downloads = ReflectionHelpers.getField(fragment, "onDownloadListener");
		downloads.onStart(2);
		// 250 of 500 is the 50 that the round progress view must then hold.
		downloads.onUpdateProgress(2, 250, 500);
		idle();
		LectureGridView grid = (LectureGridView) fragment.getView().findViewById(R.id.lectureGridView);
		// Rebinding the existing cell through the adapter is what copies the reported progress
		// into it.
		grid.getAdapter().getView(0, cell(2), grid);
		assertEquals(50, (int) ReflectionHelpers.getField(cell(2).findViewById(R.id.roundProgress), "mainProgress"));
		// Now the real download: the service fetches the zip from the server and unpacks it.
		cell(2).findViewById(R.id.button_play).performClick();
		// The book's background becomes a bitmap once the cover shows.
		LectureCellView cell = waitFor(2, new Check() {
			public boolean done(LectureCellView cell) {
				return cell.findViewById(R.id.textView_book).getBackground() instanceof BitmapDrawable;
			}
		});
		assertTrue(cell.findViewById(R.id.textView_book).getBackground() instanceof BitmapDrawable);
		// After unpacking, the play button and the round progress are hidden and the lecture
		// counts as unread.
		assertEquals(View.GONE, cell.findViewById(R.id.button_play).getVisibility());
		assertEquals(View.GONE, cell.findViewById(R.id.roundProgress).getVisibility());
		assertEquals(LectureCellViewData.LECTURE_STATU.UNREAD, statu(0));
		assertTrue(new File(catalog + "/Web/1.htm").exists());
		// The zip itself is removed once it has been unpacked.
		assertTrue(!new File(catalog + ".zip").exists());
	}

	@Test
	public void afterTheVideoManagerTheDownloadStillUnpacks() throws Exception {
		File catalog = new File(VersionConfig.configure_lecture_sd_path + "2014/2/2");
		// Reverse order lists each file before its folder, so File.delete, which fails on a
		// non-empty folder, empties the tree from the bottom up.
		if (catalog.exists()) {
			// unpacked by another test
			Files.walk(catalog.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		show(2);
		// the user panel opens the video manager, which shares the service; the user comes back
		main.onMenuSelect(MENU_ID.MENU_DOWNLOAD_MANAGER);
		// The lecture screen is paused while the video manager is built from the intent
		// MainActivity started.
		screen.pause();
		Robolectric.buildActivity(VideoDownloadManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		idle();
		screen.resume();
		// Every start intent queued during the trip reaches the same service with start id 2, as
		// show did for the first one.
		for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			service.onStartCommand(start, 0, 2);
		}
		// The download must still finish and unpack with the service the video manager also used.
		cell(2).findViewById(R.id.button_play).performClick();
		LectureCellView cell = waitFor(2, new Check() {
			public boolean done(LectureCellView cell) {
				return cell.findViewById(R.id.textView_book).getBackground() instanceof BitmapDrawable;
			}
		});
		assertTrue(cell.findViewById(R.id.textView_book).getBackground() instanceof BitmapDrawable);
		assertEquals(LectureCellViewData.LECTURE_STATU.UNREAD, statu(0));
	}

	@Test
	public void aMissingZipIsReportedAndTheCellOffersTheDownloadAgain() throws Exception {
		// Catalog 9 has a database row but nothing to download on the server.
		addLecture(9, "没有压缩包的讲义", 1, 2014);
		show(1);
		cell(9).findViewById(R.id.button_play).performClick();
		final String notExist = main.getString(R.string.string_fragment_lecture_file_not_exist);
		// Waits for the file-not-exist toast rather than for a change in the cell.
		LectureCellView cell = waitFor(9, new Check() {
			public boolean done(LectureCellView cell) {
				return notExist.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(notExist, ShadowToast.getTextOfLatestToast());
		// The cell goes back to offering the download.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.button_play).getVisibility());
		// The test expects catalog 9 at position 1, marked as not downloaded.
		assertEquals(LectureCellViewData.LECTURE_STATU.UNDOWNLOAD, statu(1));
	}

	@Test
	public void readerReturnsPercentAndChapterToTheCell() throws Exception {
		String web = VersionConfig.configure_lecture_sd_path + "2014/1/1/Web/";
		// An existing Web folder for catalog 1 is enough for the cell to treat the lecture as
		// downloaded, so no play button shows.
		new File(web).mkdirs();
		show(1);
		LectureCellView cell = cell(1);
		assertNotNull(cell);
		assertEquals(View.GONE, cell.findViewById(R.id.button_play).getVisibility());
		cell.findViewById(R.id.textView_book).performClick();
		// The reader is started for a result; Robolectric records the intent, which is then reused
		// to build LectureActivity.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("file://" + web, open.getStringExtra(LectureActivity.FLAG_VIEW_URL_PREFIX));

		LectureActivity reader = Robolectric.buildActivity(LectureActivity.class, open).setup().get();
		final WebView webView = (WebView) reader.findViewById(com.garvador.app.Tiiku.R.id.webView1);
		// Navigation item 1 loads 2.htm, so chapter files are numbered from 1.
		reader.getSupportActionBar().setSelectedNavigationItem(1);
		assertEquals("file://" + web + "2.htm", shadowOf(webView).getLastLoadedUrl());
		// the page has laid out 1000 px of content: the reader may scroll 1000 - height px
		final Object provider = ReflectionHelpers.getField(webView, "mProvider");
		Class<?> type = Class.forName("android.webkit.WebViewProvider");
		// The proxy answers only getContentHeight and getScale and forwards every other call to
		// the real provider.
		ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("getContentHeight")) return 1000;
				if (method.getName().equals("getScale")) return 1f;
				return method.invoke(provider, args);
			}
		}));
		// onPageFinished is called by hand, since Robolectric loads no page; the loop then waits
		// for the reader's progress toast.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		for (int i = 0; i < 100 && !reader.getString(com.garvador.app.Tiiku.R.string.string_toast_to_progress).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			idle();
		}
		// With scale 1, the reader can scroll the 1000 px of content minus its own height; a
		// quarter of that, for example 200 of 800 when the view is 200 px high, is 25%.
		int scrollable = 1000 - webView.getHeight();
		webView.scrollTo(0, scrollable / 4);
		reader.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		// Back ends the reader with its result, which is handed to MainActivity by hand so the
		// fragment updates the cell.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(reader).getResultIntent());
		TextView info = (TextView) cell.findViewById(R.id.textView_book_info);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(main.getString(R.string.string_fragment_lecture_percent) + "25%", info.getText().toString());
		// Chapter index 1 is stored for catalog 1 in shared preferences.
		assertEquals(1, SharedPreferencesDataManager.getLectureIndex(Configure.getSharedPreferences(main), 1));

		// reopening starts at that chapter and place
		cell.findViewById(R.id.textView_book).performClick();
		Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(1, again.getIntExtra(LectureActivity.FLAG_INDEX, 0));
		// Checked within 0.01, since scrollable / 4 truncates.
		assertEquals(0.25f, again.getFloatExtra(LectureActivity.FLAG_PERCENT, 0), 0.01f);
		// another chapter opens at its top; leaving keeps the place (also where apps may no longer share preferences)
		ActivityController<LectureActivity> second = Robolectric.buildActivity(LectureActivity.class, again).setup();
		// Switching to chapter 0 must reset the place to that chapter's top.
		second.get().getSupportActionBar().setSelectedNavigationItem(0);
		// Set before pause, so whatever the reader does on pausing sees target SDK 24.
		second.get().getApplicationInfo().targetSdkVersion = 24;
		second.pause();
		second.get().onBackPressed();
		// The result carries chapter 0 at percent 0.
		assertEquals(0, shadowOf(second.get()).getResultIntent().getIntExtra(LectureActivity.FLAG_INDEX, -1));
		assertEquals(0f, shadowOf(second.get()).getResultIntent().getFloatExtra(LectureActivity.FLAG_PERCENT, -1), 0.001f);
	}

	@Test
	public void yearsFollowTheSubjectAndAnUnpackAfterAYearChangeLeavesTheGrid() throws Exception {
		// Catalog 10 belongs to sub-category 2 in the older year.
		addLecture(10, "往年讲义", 2, 2013);
		// the 2013 lecture has been read through
		new File(VersionConfig.configure_lecture_sd_path + "2013/2/10/Web").mkdirs();
		SharedPreferencesDataManager.saveLecturePercent(Configure.getSharedPreferences(main), 10, 1f);
		// Year index 1 is saved for sub-category 2, so its spinner should open on the second year.
		SharedPreferencesDataManager.saveLectureYearIndex(Configure.getSharedPreferences(main), 2, 1);
		show(1);
		// The grid turns from sub-category 1 to 2 on the live fragment, not through show.
		fragment.changeSubCategoryId(2);
		idle();
		Spinner years = (Spinner) fragment.getView().findViewById(R.id.spinner_lecture_year);
		assertEquals(2, years.getCount());
		// The spinner holds two years and opens on the saved index, which is the newer year.
		assertEquals(2014, years.getSelectedItem());
		assertNotNull(cell(2));

		// catalog 2 (2014) is being unpacked when the user turns to 2013
		years.setSelection(0);
		idle();
		// Compound drawable 2 is the right-hand one, which marks catalog 10 as read.
		assertNotNull(((TextView) cell(10).findViewById(R.id.textView_lecture_name)).getCompoundDrawables()[2]);
		MultDownloadService.OnDownloadListener downloads = ReflectionHelpers.getField(fragment, "onDownloadListener");
		// The unpack of catalog 2 is reported while the older year is shown.
		downloads.onUnZipSuccess(2);
		idle();
		// Position 0 now holds catalog 10 and must stay read rather than take catalog 2's new
		// state.
		assertEquals(LectureCellViewData.LECTURE_STATU.READED, statu(0));

		// back in 2014 the cell shows catalog 2, not read
		years.setSelection(1);
		idle();
		// Catalog 2 is back without the right-hand read mark.
		assertNull(((TextView) cell(2).findViewById(R.id.textView_lecture_name)).getCompoundDrawables()[2]);
	}

	@Test
	public void downloadNewsAfterTheTabIsGoneShowsNothing() {
		show(1);
		// The listener is fetched before removal, so news can still be delivered as the service
		// would deliver it.
		MultDownloadService.OnDownloadListener downloads = ReflectionHelpers.getField(fragment, "onDownloadListener");
		main.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// Toasts from setup are cleared, so the count below sees only what the late callbacks
		// show.
		ShadowToast.reset();
		// File-not-exist and error news arriving after removal must show no toast.
		downloads.onFileNotExist(1);
		downloads.onError(1, 0);
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
