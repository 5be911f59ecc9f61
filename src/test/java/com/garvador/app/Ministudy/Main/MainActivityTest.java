/*
 * Drives MainActivity under Robolectric and checks that the saved subject and tab, the side
 * panel's counts, the sign-in dialog, the upload of unsent play time and the avatar all follow the
 * stored preferences, the question database and the account calls. setUp runs first-run
 * initialisation and binds the download service before any test builds the activity. The static
 * helpers then read the panel's rows through its list adapter, find the visible tab fragment by
 * its tag, and idle the main looper until background work lands. Some tests build a second
 * activity over the same preferences to check what a fresh start restores.
 */
package com.garvador.app.Ministudy.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Data.User;
import com.garvador.app.Ministudy.Data.UserData;
import com.garvador.app.Ministudy.Data.UserManager;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Ministudy.View.MinistudyUserCenterView;
import com.garvador.app.Ministudy.View.TabRadioGroup;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.Utils.Restlet.Main.UserPurchase;
import com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime;
import com.garvador.demo.JavaFTPDemo.MultDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Application context and its configuration preferences, refreshed before each test; tests
	 * seed these preferences before starting an activity so it reads them on creation.
	 */
	private Context app;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// First-run setup runs before the preferences are read, so every test starts from the
		// state a first launch leaves.
		MainActivity.initFirstRun(app);
		pref = Configure.getSharedPreferences(app);
		server.StandIn.start();
		// the lecture tab binds the download service (a local one, which Robolectric binds only when told)
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app,
				MultDownloadService.class), Robolectric.setupService(MultDownloadService.class).onBind(null));
	}

	/** Runs the main looper until the condition holds (background tasks finish meanwhile). */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 200 rounds of about 50 ms each, roughly ten seconds; the sleep lets
		// background threads progress between looper idles.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checks once more so that a condition that never held fails the test here rather than at
		// a later assertion.
		assertTrue(condition.call());
	}

	static MainActivity start() {
		// setup() takes the activity through create, start and resume, so the panel and tabs are
		// built when it returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Row i of the user panel (0 avatar, 1 book, 2 favourites, 3 errors, 4 downloads). */
	static View row(MainActivity activity, int i) {
		ListView menu = (ListView) activity.findViewById(R.id.listView_menu);
		// Reads the row through the adapter's getView rather than the list's laid-out children.
		return menu.getAdapter().getView(i, null, menu);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The tab fragment that shows. */
	static Fragment shown(MainActivity activity) {
		// Tags tab_0 to tab_2 are tried in order and the first one not hidden wins; null means no
		// tab is visible, and callers dereference the result, so a missing tab fails as a
		// NullPointerException.
		for (int i = 0; i < 3; i++) {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag("tab_" + i);
			if (f != null && !f.isHidden()) return f;
		}
		return null;
	}

	@Test
	public void startShowsTheSavedTabOfTheSavedSubject() {
		// The last tab is saved per subject: subject 2 remembers the lecture tab and is also the
		// saved current subject, so both must be restored together.
		SharedPreferencesDataManager.saveSubCategoryId(pref, 2);
		SharedPreferencesDataManager.saveLastMainIndex(pref, 2, MainActivity.TAB_LECTURE);
		MainActivity activity = start();
		assertEquals(R.id.main_tab_lecture, ((TabRadioGroup) activity.findViewById(R.id.main_tabRadioGroup)).getCheckedRadioButtonId());
		assertEquals("tab_2", shown(activity).getTag());
		// The fragment's arguments carry the subject it was built for.
		assertEquals(2, shown(activity).getArguments().getInt("key_sub_category_id"));
		// Row 1 shows the name of the saved subject, the second one in the question bank.
		assertEquals("财经法规", text(row(activity, 1), R.id.textView_menu_name));
		// one page for the tab: RadioGroup.check tells the listener twice
		assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void thePanelCountsFollowAPracticeSession() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals("0", text(row(activity, 3), R.id.textView_menu_count));
		// The activity is paused and stopped while the database changes, so resuming it is what
		// must refresh the counts.
		controller.pause().stop();
		TiikuManager tiikuManager = new TiikuManager(app);
		tiikuManager.openDatabase();
		// One marked question and two wrong ones give the expected counts of 1 on the favourites
		// row and 2 on the errors row.
		tiikuManager.markTiiku(1, 1, 1);
		tiikuManager.errorTiiku(1, 1, 1, 1, "A");
		tiikuManager.errorTiiku(1, 1, 2, 1, "B");
		tiikuManager.closeDatabase();
		controller.start().resume();
		assertEquals("1", text(row(activity, 2), R.id.textView_menu_count));
		assertEquals("2", text(row(activity, 3), R.id.textView_menu_count));
	}

	@Test
	public void choosingTheOtherSubjectUpdatesCountsAndTabs() throws Exception {
		TiikuManager tiikuManager = new TiikuManager(app);
		tiikuManager.openDatabase();
		// Seeds subject 2 only: one favourite, one error and one video file in its download
		// folder, so each count reads 1 once subject 2 is chosen, while row 2 reads 0 before the
		// switch.
		tiikuManager.markTiiku(2, 1, 1);
		tiikuManager.errorTiiku(2, 1, 1, 1, "A");
		tiikuManager.closeDatabase();
		File folder = new File(VersionConfig.configure_video_download_local_prefix + 2);
		folder.mkdirs();
		new File(folder, "CC0001.mp4").createNewFile();
		// Subject 2 remembers the video tab, shown as tab_1 after the switch, while the start
		// subject shows tab_0.
		SharedPreferencesDataManager.saveLastMainIndex(pref, 2, MainActivity.TAB_VIDEO);

		MainActivity activity = start();
		assertEquals("tab_0", shown(activity).getTag());
		assertEquals("0", text(row(activity, 2), R.id.textView_menu_count));

		ListView menu = (ListView) activity.findViewById(R.id.listView_menu);
		// Clicking the book row opens a popup list of subjects.
		menu.performItemClick(row(activity, 1), 1, 1);
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup's content is either the list itself or a group whose first child is the list.
		ListView books = (ListView) (popup instanceof ListView ? popup : popup.getChildAt(0));
		// Position 1 is the second subject, id 2.
		books.performItemClick(null, 1, 1);
		// Idling lets the switch post its updates to the panel and tabs.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, SharedPreferencesDataManager.getSubCategoryId(pref));
		assertEquals("财经法规", text(row(activity, 1), R.id.textView_menu_name));
		assertEquals("1", text(row(activity, 2), R.id.textView_menu_count));
		assertEquals("1", text(row(activity, 3), R.id.textView_menu_count));
		assertEquals("1", text(row(activity, 4), R.id.textView_menu_count));
		assertEquals("tab_1", shown(activity).getTag());
		assertEquals(2, shown(activity).getArguments().getInt("key_sub_category_id"));
		// The hidden tab_0 page also has its arguments moved to subject 2.
		Fragment first = activity.getSupportFragmentManager().findFragmentByTag("tab_0");
		assertEquals(2, first.getArguments().getInt("key_sub_category_id"));
	}

	@Test
	public void signInThroughTheDialogThenLogOut() throws Exception {
		// Registers an account and gives it 31 days for subject 2, so after sign-in the remaining
		// time is at least 30 days and the label's day count is between 30 and 39.
		User user = new UserManager().userReg("main@mail.example", "", "pw", 2);
		new UserPurchase().addMoreDate("main@mail.example", "pw", 2, "1", 31);
		final MainActivity activity = start();
		assertNull(activity.userData);

		// With no user signed in, the logout button opens the dialog fragment tagged login
		// instead.
		activity.findViewById(R.id.button_logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("login")).getDialog();
		((EditText) dialog.findViewById(R.id.dialog_editText_email)).setText("main@mail.example");
		((EditText) dialog.findViewById(R.id.dialog_editText_password)).setText("pw");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Sign-in runs in the background; the wait holds until both the user data and its
		// remaining time have arrived.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.userData != null && activity.userData.timeRemaindSecond > 0;
			}
		});

		assertEquals(user.id, activity.userData.userIndex);
		assertTrue(activity.userData.timeRemaindSecond >= 30L * 86400);
		assertEquals("main@mail.example", text(row(activity, 0), R.id.textView_user_id));
		assertTrue(text(row(activity, 0), R.id.textView_not_vip_remaind).matches("剩余3\\d天"));
		assertEquals(user.id, SharedPreferencesDataManager.getUserData(pref).userIndex);
		// the password serves this session's purchase, and is not kept on the device
		assertTrue(!pref.contains("configure_user_psw"));
		row(activity, 0).findViewById(R.id.button_to_vip).performClick();
		// The activity that signed in passes the password to the page it starts.
		assertEquals("pw", shadowOf(activity).getNextStartedActivity().getStringExtra("key_user_password"));
		// A new activity restores the user from preferences but has no password, so the VIP button
		// starts nothing and asks for sign-in again.
		MainActivity again = start();
		row(again, 0).findViewById(R.id.button_to_vip).performClick();
		assertNull(shadowOf(again).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.getSupportFragmentManager().findFragmentByTag("login") != null);

		// Now that a user is signed in, the same button logs out, clearing both the activity's
		// user and the stored one.
		activity.findViewById(R.id.button_logout).performClick();
		assertNull(activity.userData);
		assertNull(SharedPreferencesDataManager.getUserData(pref));
		// A fresh start confirms nothing was left behind: the panel shows the not-signed-in label.
		MainActivity next = start();
		assertNull(next.userData);
		assertEquals("未登录", text(row(next, 0), R.id.textView_user_id));
	}

	@Test
	public void initUploadsThePlayTimeAndHandsTheUserOn() throws Exception {
		// The stored user carries a password and 7200 seconds of play time not yet uploaded; init
		// must send them to the account and zero the counter before the main screen opens.
		User user = new UserManager().userReg("init@mail.example", "", "pw", 2);
		UserData stored = new UserData();
		stored.userId = "init@mail.example";
		stored.userPSW = "pw";
		stored.userIndex = user.id;
		SharedPreferencesDataManager.saveUserData(pref, stored);
		// The counter lives in the preferences file named configure, read directly here.
		SharedPreferences configure = app.getSharedPreferences("configure", Context.MODE_PRIVATE);
		configure.edit().putInt("configure_unupload_time", 7200).commit();

		MainActivity.init(app);
		assertEquals(0, configure.getInt("configure_unupload_time", -1));
		// The server's total for this user and subject 2 now holds the uploaded 7200 seconds.
		assertEquals(7200, new UserTime().getTotalTime(user.id, 2, 1));

		MainActivity activity = start();
		// Remaining time is the play allowance less the 7200 uploaded seconds, and the label shows
		// it in hours.
		assertEquals(VersionConfig.configure_max_video_play_second - 7200, activity.userData.timeRemaindSecond);
		assertEquals("剩余8小时", text(row(activity, 0), R.id.textView_not_vip_remaind));
	}

	@Test
	public void signingOutPutsBackTheDefaultAvatar() throws Exception {
		MainActivity activity = start();
		// The user is set on the panel directly, with no sign-in, and the avatar address points at
		// the server given by the tiiku.server property.
		MinistudyUserCenterView panel = (MinistudyUserCenterView) activity.findViewById(R.id.main_userCenterView);
		UserData user = new UserData();
		user.userId = user.userNickName = "avatar@mail.example";
		user.imageUrl = System.getProperty("tiiku.server") + "/hximg/kindeditorupload/20130627/20130627164003_781.png";
		panel.setUserData(user);
		final ImageView avatar = (ImageView) row(activity, 0).findViewById(R.id.imageView_user_avatar);
		// the 48 px picture of the account, then the 96 px default
		idleUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);
		activity.findViewById(R.id.button_logout).performClick();
		// Idling lets the logout reach the panel before the width is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(96, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}
}
