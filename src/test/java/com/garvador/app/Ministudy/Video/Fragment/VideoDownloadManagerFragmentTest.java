/*
 * Tests VideoDownloadManagerActivity, reached through VideoLocalManager's intent action for
 * sub-category 1. Before each test, MultDownloadService is created and its binder registered, so
 * the manager's bind reaches the same service instance; openManager() then delivers the manager's
 * start command to it. The tests cover a download made from CCVideoActivity, delete through the
 * confirm dialog, resuming a partial file from its download_log entry, and the long-press menu.
 * They also check that destroying the screen unbinds one connection. sample holds the bytes a
 * complete local file must equal.
 */
package com.garvador.app.Ministudy.Video.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Ministudy.Video.Activity.VideoDownloadManagerActivity;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.ccvideotest.CCVideoActivity;
import com.garvador.app.Tiiku.ccvideotest.VideoLocalManager;
import com.garvador.demo.JavaFTPDemo.DataService;
import com.garvador.demo.JavaFTPDemo.MD5;
import com.garvador.demo.JavaFTPDemo.MultDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadManagerFragmentTest {
	private Application app;
	private ServiceController<MultDownloadService> downloads;
	private ActivityController<VideoDownloadManagerActivity> managerScreen;
	/**
	 * Relative to the working directory; its bytes are what a finished download must equal.
	 */
	private File sample = new File("stubs/server/data/file/YOUR_CC_UID/CC0005.mp4");
	/**
	 * The "1/" folder goes with the key_sub_category_id of 1 that openManager passes.
	 */
	private File local = new File(VersionConfig.configure_video_download_local_prefix + "1/CC0005.mp4");

	@Before
	public void setUp() throws Exception {
		VideoTests.setUp();
		app = RuntimeEnvironment.getApplication();
		// the manager binds the download service
		downloads = Robolectric.buildService(MultDownloadService.class).create();
		// Any bindService to this component gets the binder of the created service, so the manager
		// talks to downloads.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultDownloadService.class), downloads.get().onBind(null));
	}

	/** The manager as the player's "too many downloads" dialog and the user panel open it. */
	private VideoDownloadManagerActivity openManager() {
		Intent intent = new Intent(VideoLocalManager.videoManagerActivity);
		intent.putExtra("key_sub_category_id", 1);
		// Checks that the manifest resolves the action to the manager before building it.
		assertEquals(VideoDownloadManagerActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		managerScreen = Robolectric.buildActivity(VideoDownloadManagerActivity.class, intent).setup();
		VideoDownloadManagerActivity manager = managerScreen.get();
		// and starts it with its options
		downloads.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		return manager;
	}

	@Test
	public void downloadFromThePlayerShowsInTheManager() throws Exception {
		MainActivity main = VideoTests.selectorOnSecondCatalog(VideoTests.signedInWithTimeLeft());
		main.findViewById(R.id.button_play).performClick();
		CCVideoActivity player = Robolectric.buildActivity(CCVideoActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// Polls until the download button is shown before pressing it.
		VideoTests.waitFor(() -> player.findViewById(R.id.button_download).isShown());
		player.onClickDownload(null);
		VideoTests.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// The player's click records a DataService start. Building and starting that service runs
		// the download.
		Robolectric.buildService(DataService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Done only when the lengths match and the logged percent reaches 100.
		VideoTests.waitFor(() -> local.length() == sample.length() && DataService.getDownloadPercent(app, local.getPath()) == 100);
		assertArrayEquals(Files.readAllBytes(sample.toPath()), Files.readAllBytes(local.toPath()));

		VideoDownloadManagerActivity manager = openManager();
		TextView name = (TextView) manager.findViewById(R.id.video_grid_textView_name);
		assertEquals("2.1 会计科目", name.getText().toString());
		// The sample's size is shown as 0 MB.
		assertEquals("0 MB", ((TextView) manager.findViewById(R.id.video_grid_textView_size)).getText().toString());
		// play it from there, as the signed-in user the app keeps
		SharedPreferencesDataManager.saveUserData(Configure.getSharedPreferences(app), VideoTests.signedInWithTimeLeft());
		manager.findViewById(R.id.video_grid_imageView_cover).performClick();
		Intent play = shadowOf(manager).getNextStartedActivity();
		assertEquals("CC0005", play.getStringExtra(CCVideoActivity.KEY_VID));
		assertEquals(7, play.getIntExtra(CCVideoActivity.KEY_USER_INDEX, 0));
	}

	@Test
	public void deleteRemovesTheVideo() throws Exception {
		local.getParentFile().mkdirs();
		// Places a complete file directly, with no download.
		Files.copy(sample.toPath(), local.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		VideoDownloadManagerActivity manager = openManager();
		manager.findViewById(R.id.video_grid_button_delete).performClick();
		// Confirms the delete dialog. The manager finishes once its only video is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(local.exists());
		assertTrue(manager.isFinishing());
	}
	@Test
	public void resumesAnUnfinishedDownload() throws Exception {
		// what an interrupted download leaves: part of the file and its log entry
		local.getParentFile().mkdirs();
		// An interrupted download: the first 1000 bytes of the sample.
		Files.write(local.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(sample.toPath()), 1000));
		// Log keys are the prefix plus the MD5 of the local path. They hold 32 as the percent and
		// the server URL, built from the tiiku.server property, to resume from.
		app.getSharedPreferences("download_log", 0).edit().putInt("file_download_" + MD5.string2MD5(local.getPath()), 32)
				.putString("file_web_path_" + MD5.string2MD5(local.getPath()), System.getProperty("tiiku.server") + "/file/YOUR_CC_UID/CC0005.mp4").commit();
		VideoDownloadManagerActivity manager = openManager();
		final TextView size = (TextView) manager.findViewById(R.id.video_grid_textView_size);
		// An unfinished item appends its percent to the size.
		assertEquals("0 MB 32%", size.getText().toString());
		manager.findViewById(R.id.video_grid_button_delete).performClick();
		// For an unfinished item, delete opens a popup menu instead of the dialog, and item 0
		// resumes the download.
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 0, 0);
		// The percent suffix disappears once the file is complete.
		VideoTests.waitFor(() -> size.getText().toString().equals("0 MB"));
		assertArrayEquals(Files.readAllBytes(sample.toPath()), Files.readAllBytes(local.toPath()));
		assertEquals(100, DataService.getDownloadPercent(app, local.getPath()));
	}

	@Test
	public void longPressMenuDeletesAndPlaysThatItemAndTheServiceIsUnboundAtTheEnd() throws Exception {
		local.getParentFile().mkdirs();
		File other = new File(local.getParentFile(), "CC0001.mp4");
		Files.copy(sample.toPath(), local.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.copy(sample.toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		VideoDownloadManagerActivity manager = openManager();
		// The grid is the first child of the content view.
		ViewGroup grid = (ViewGroup) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
		// long press on the second item, then delete: that item's file goes
		String second = ((TextView) grid.getChildAt(1).findViewById(R.id.video_grid_textView_name)).getText().toString();
		grid.getChildAt(1).performLongClick();
		// Context-menu item 0 deletes the long-pressed item, and item 1 plays it.
		manager.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, grid.getChildCount());
		String first = ((TextView) grid.getChildAt(0).findViewById(R.id.video_grid_textView_name)).getText().toString();
		assertTrue(!first.equals(second));
		// Exactly one of the two files must remain; which one depends on grid order, so the check
		// does not fix it.
		assertTrue(local.exists() != other.exists());
		// long press on the one left, then play
		grid.getChildAt(0).performLongClick();
		manager.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));
		Intent play = shadowOf(manager).getNextStartedActivity();
		// The vid played is that of whichever file survived.
		assertEquals(local.exists() ? "CC0005" : "CC0001", play.getStringExtra(CCVideoActivity.KEY_VID));
		managerScreen.destroy();
		// Destroying the screen unbinds exactly one service connection.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		// Both files are removed so they are not present for other tests.
		other.delete();
		local.delete();
	}
}
