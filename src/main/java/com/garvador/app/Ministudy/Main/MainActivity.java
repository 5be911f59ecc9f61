package com.garvador.app.Ministudy.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioButton;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.MyFragment;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Data.User;
import com.garvador.app.Ministudy.Data.UserData;
import com.garvador.app.Ministudy.Data.UserManager;
import com.garvador.app.Ministudy.Fragment.LogInDialogFragment;
import com.garvador.app.Ministudy.Lecture.Fragment.LectureSelectorFragment;
import com.garvador.app.Ministudy.Tiiku.Fragment.ErrorTiikuSelectFragment;
import com.garvador.app.Ministudy.Tiiku.Fragment.MarkTiikuSelectorFragment;
import com.garvador.app.Ministudy.Tiiku.Fragment.TiikuGroupSelectorFragment;
import com.garvador.app.Ministudy.UserCenter.Activity.ToVipActivity;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Ministudy.Video.Fragment.VideoSelectorFragment;
import com.garvador.app.Ministudy.View.MinistudyUserCenterView.MENU_ID;
import com.garvador.app.Ministudy.View.MinistudyUserCenterView;
import com.garvador.app.Ministudy.View.TabRadioGroup;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.CopyDatabase;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime;
import com.garvador.app.Tiiku.ccvideotest.VideoLocalManager;

import java.util.ArrayList;

/**
 * The main screen, started by WelcomeActivity: the question bank, video and lecture tabs of the
 * current subject, and the user panel in a drawer.
 */
public class MainActivity extends FragmentActivity implements TabRadioGroup.OnTabSelectListener,
		MinistudyUserCenterView.UserCenterMenuSelectListener, LogInDialogFragment.UserLoginInterface {
	/** The signed-in user, or null when signed out. */
	public UserData userData;

	public static final int TAB_TIIKU = 0, TAB_VIDEO = 1, TAB_LECTURE = 2;
	private static final String key_sub_category_id = "key_sub_category_id";
	private static final String tag_tab = "tab_", tag_menu = "menu", tag_login = "login";
	private static final int request_to_vip = 100;

	/** The stored user with its VIP/time data, read by init for the MainActivity that follows. */
	private static UserData initUserData;

	private SharedPreferences pref;
	private int subCategoryId;
	private ArrayList<String> bookNames;
	private DrawerLayout drawerLayout;
	private TabRadioGroup tabRadioGroup;
	private MinistudyUserCenterView userCenterView;

	public static boolean isFirstRun(Context context) {
		return Configure.getSharedPreferences(context).getBoolean(Configure.first_run_flag, true);
	}

	/** Restores the question bank from the assets; done before anything opens a TiikuManager. */
	public static boolean initFirstRun(Context context) {
		return CopyDatabase.restoryDatabaseFromAsset(context, "tiiku.db", "tiiku.db");
	}

	/**
	 * Start-up work, on a worker thread during the splash: uploads the play seconds the video
	 * player kept for the stored user, then reads that user's VIP/time data.
	 */
	public static void init(Context context) {
		SharedPreferences pref = Configure.getSharedPreferences(context);
		UserData data = SharedPreferencesDataManager.getUserData(pref);
		if (data != null) {
			SharedPreferences configure = context.getSharedPreferences(
					com.garvador.app.Ministudy.Version.Configure.configure_shared_pref, Context.MODE_PRIVATE);
			int unUpload = configure.getInt(VersionConfig.configure_unupload_record, 0);
			if (unUpload > 0 && new UserTime().playLength(data.userIndex, VersionConfig.configure_category_id, "", unUpload)) {
				configure.edit().putInt(VersionConfig.configure_unupload_record, 0).commit();
			}
			getUserVIPData(data, SharedPreferencesDataManager.getSubCategoryId(pref));
		}
		initUserData = data;
	}

	/**
	 * Fills isVip and timeRemaindSecond from the server (network: worker thread only). A positive
	 * User.totalTimeSecond is paid time left; a negative one is minus this month's play time, so
	 * what is left is configure_max_video_play_second plus it.
	 */
	static void getUserVIPData(UserData data, int subCategoryId) {
		User user = new User();
		user.id = data.userIndex;
		new UserManager().getUserVIPData(user, VersionConfig.configure_category_id, subCategoryId);
		data.isVip = user.vip > 0;
		data.timeRemaindSecond = user.totalTimeSecond > 0 ? user.totalTimeSecond
				: VersionConfig.configure_max_video_play_second + user.totalTimeSecond;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ministudy_activity_main);
		pref = Configure.getSharedPreferences(this);
		subCategoryId = SharedPreferencesDataManager.getSubCategoryId(pref);

		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawerLayout);
		userCenterView = (MinistudyUserCenterView) findViewById(R.id.main_userCenterView);
		userCenterView.setUserCenterMenuSelectListener(this);
		findViewById(R.id.main_button_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(userCenterView);
			}
		});

		userData = initUserData;
		initUserData = null;
		if (userData == null) {
			userData = SharedPreferencesDataManager.getUserData(pref);
			if (userData != null) {
				refreshUserVIPData();
			}
		}
		userCenterView.setUserData(userData);
		Fragment login = getSupportFragmentManager().findFragmentByTag(tag_login);
		if (login != null) {
			((LogInDialogFragment) login).setUserLoginInterface(this);
		}

		tabRadioGroup = (TabRadioGroup) findViewById(R.id.main_tabRadioGroup);
		tabRadioGroup.addTabs(R.drawable.main_tab_tiiku, R.id.main_tab_tiiku);
		tabRadioGroup.addTabs(R.drawable.main_tab_video, R.id.main_tab_video);
		tabRadioGroup.addTabs(R.drawable.main_tab_lecture, R.id.main_tab_lecture);
		((RadioButton) tabRadioGroup.getTab(TAB_TIIKU)).setText(R.string.string_main_tab_tiiku);
		((RadioButton) tabRadioGroup.getTab(TAB_VIDEO)).setText(R.string.string_main_tab_video);
		((RadioButton) tabRadioGroup.getTab(TAB_LECTURE)).setText(R.string.string_main_tab_lecture);
		tabRadioGroup.setOnTabSelectListener(this);
		showSubCategory();
	}

	/** Creates the fragment of tab i for the current subject. */
	private MyFragment createTabFragment(int i) {
		MyFragment fragment;
		switch (i) {
		case TAB_TIIKU:
			fragment = new TiikuGroupSelectorFragment();
			break;
		case TAB_VIDEO:
			fragment = new VideoSelectorFragment();
			break;
		default:
			fragment = new LectureSelectorFragment();
			break;
		}
		return withSubCategory(fragment);
	}

	/** The fragment a panel row opens in place of the tabs. */
	private MyFragment createMenuFragment(MENU_ID which) {
		if (which == MENU_ID.MENU_FAVORITE) {
			return withSubCategory(new MarkTiikuSelectorFragment());
		}
		return withSubCategory(new ErrorTiikuSelectFragment());
	}

	private MyFragment withSubCategory(MyFragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putInt(key_sub_category_id, subCategoryId);
		fragment.setArguments(bundle);
		fragment.setMainActivity(this);
		return fragment;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a practice session or the download manager may have changed the counts
		showCounts();
	}

	/** Shows the book name and the last tab of the current subject; onResume shows the counts. */
	private void showSubCategory() {
		TiikuManager tiikuManager = new TiikuManager(this);
		tiikuManager.openDatabase();
		userCenterView.setBookName(tiikuManager.getSubCategoryInfo(subCategoryId));
		tiikuManager.closeDatabase();

		int last = SharedPreferencesDataManager.getLastMainIndex(pref, subCategoryId);
		if (last == tabRadioGroup.getSelect()) {
			tabSelect(last);
		} else {
			tabRadioGroup.setSelect(last);
		}
	}

	/** Shows the favourite, error and downloaded video counts of the current subject. */
	private void showCounts() {
		TiikuManager tiikuManager = new TiikuManager(this);
		tiikuManager.openDatabase();
		userCenterView.setMarkTiikuCount(tiikuManager.getMarkTiikuCount(subCategoryId));
		userCenterView.setErrorTiikuCount(tiikuManager.getErrorTiikuCountSubcategory(subCategoryId));
		tiikuManager.closeDatabase();
		userCenterView.setDownloadVideoCount(VideoLocalManager.getLocalVideoCount(
				VersionConfig.configure_video_download_local_prefix + subCategoryId));
	}

	/** Shows tab which; only one tab's fragment shows at a time, the others are kept hidden. */
	@Override
	public void tabSelect(int which) {
		SharedPreferencesDataManager.saveLastMainIndex(pref, subCategoryId, which);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < tabRadioGroup.getChildCount(); i++) {
			Fragment fragment = fragmentManager.findFragmentByTag(tag_tab + i);
			if (i != which) {
				if (fragment != null) transaction.hide(fragment);
			} else if (fragment == null) {
				transaction.add(R.id.main_frameLayout, createTabFragment(i), tag_tab + i);
			} else {
				transaction.show(fragment);
			}
		}
		transaction.commit();
		// RadioGroup.check tells the listener twice: the second call must find the page just added
		fragmentManager.executePendingTransactions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// results of activities the fragments started go back to them through the super call
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request_to_vip && resultCode == RESULT_OK && userData != null) {
			refreshUserVIPData();
		}
	}

	// ------------------------------------------------------------ user panel

	@Override
	public ArrayList<String> getBookNames() {
		if (bookNames == null) {
			TiikuManager tiikuManager = new TiikuManager(this);
			tiikuManager.openDatabase();
			bookNames = tiikuManager.getSubCategorys();
			tiikuManager.closeDatabase();
		}
		return bookNames;
	}

	@Override
	public void onBookSelect(int which) {
		TiikuManager tiikuManager = new TiikuManager(this);
		tiikuManager.openDatabase();
		subCategoryId = tiikuManager.getSubCategoryId(getBookNames().get(which));
		tiikuManager.closeDatabase();
		SharedPreferencesDataManager.saveSubCategoryId(pref, subCategoryId);

		for (int i = 0; i < tabRadioGroup.getChildCount(); i++) {
			MyFragment fragment = (MyFragment) getSupportFragmentManager().findFragmentByTag(tag_tab + i);
			if (fragment != null) {
				fragment.getArguments().putInt(key_sub_category_id, subCategoryId);
				fragment.changeSubCategoryId(subCategoryId);
			}
		}
		showSubCategory();
		showCounts();
		if (userData != null) {
			refreshUserVIPData();
		}
	}

	@Override
	public void onMenuSelect(MENU_ID which) {
		if (which == MENU_ID.MENU_DOWNLOAD_MANAGER) {
			Intent intent = new Intent(VideoLocalManager.videoManagerActivity);
			intent.putExtra(key_sub_category_id, subCategoryId);
			startActivity(intent);
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment tab = fragmentManager.findFragmentByTag(tag_tab + tabRadioGroup.getSelect());
		if (tab != null) transaction.hide(tab);
		transaction.add(R.id.main_frameLayout, createMenuFragment(which), tag_menu);
		transaction.addToBackStack(null);
		transaction.commit();
		drawerLayout.closeDrawers();
	}

	@Override
	public void onToVip(String userId, String userPSW, int choose) {
		// the stored account keeps no password: an order needs it, so the user signs in again
		if (userPSW == null || userPSW.length() == 0) {
			onSignIn();
			return;
		}
		Intent intent = new Intent(this, ToVipActivity.class);
		intent.putExtra(ToVipActivity.key_user_id, userId);
		intent.putExtra(ToVipActivity.key_user_password, userPSW);
		intent.putExtra(ToVipActivity.key_user_index, choose);
		startActivityForResult(intent, request_to_vip);
	}

	@Override
	public void onLogOut() {
		userData = null;
		SharedPreferencesDataManager.saveUserData(pref, null);
	}

	// ------------------------------------------------------------ signing in

	public void onSignIn() {
		LogInDialogFragment dialog = LogInDialogFragment.newInstance(R.string.string_user_signin_button_title);
		dialog.setUserLoginInterface(this);
		dialog.show(getSupportFragmentManager(), tag_login);
	}

	/** Signed in to an existing account. */
	@Override
	public void onSigninSuccess(UserData data) {
		signedIn(data);
	}

	/** Registered a new account, which is signed in too. */
	@Override
	public void onLoginSuccess(UserData data) {
		signedIn(data);
	}

	private void signedIn(UserData data) {
		userData = data;
		SharedPreferencesDataManager.saveUserData(pref, userData);
		userCenterView.setUserData(userData);
		refreshUserVIPData();
	}

	/** Called for a signed-in user whose VIP/time does not allow the video. */
	public void onNotifyToVip() {
		new AlertDialog.Builder(this).setMessage(R.string.string_main_notify_to_vip)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onToVip(userData.userId, userData.userPSW, userData.userIndex);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void refreshUserVIPData() {
		new UserVIPDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Gets the VIP/time data of the user, then shows it if that user is still signed in. */
	private class UserVIPDataTask extends AsyncTask<Void, Integer, UserData> {
		private UserData user = userData;
		private int subCategory = subCategoryId;

		@Override
		protected UserData doInBackground(Void... params) {
			UserData data = new UserData();
			data.userIndex = user.userIndex;
			getUserVIPData(data, subCategory);
			return data;
		}

		@Override
		protected void onPostExecute(UserData result) {
			if (user == userData) {
				userData.isVip = result.isVip;
				userData.timeRemaindSecond = result.timeRemaindSecond;
				userCenterView.setUserData(userData);
			}
		}
	}
}
