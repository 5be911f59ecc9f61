package com.garvador.app.Ministudy.Video.Fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.garvador.app.Ministudy.Data.UserData;
import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Tiiku.JC.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import server.StandIn;

/** The video screens as the app joins them: the selector in the main screen, on Wi-Fi, against the server stand-in. */
public class VideoTests {
	/** Runs the main looper until done, while the app's background tasks talk to the stand-in. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/** Wi-Fi on, the question bank in place, the stand-in running, its sample videos playable. */
	public static void setUp() throws Exception {
		StandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		MainActivity.initFirstRun(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		for (int i = 1; i <= 5; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("tiiku.server") + "/file/YOUR_CC_UID/CC000" + i + ".mp4"),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
	}

	/** The main screen with the video selector of subject 1, swiped to its second catalog (CC0005, not free). */
	static MainActivity selectorOnSecondCatalog(UserData userData) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.userData = userData;
		VideoSelectorFragment selector = host(main);
		final TextView title = (TextView) main.findViewById(R.id.textView_catalog_title);
		waitFor(() -> title.getText().toString().equals("第一章 总论"));
		// a swipe: the pager moves on, then reports that it has come to rest
		((ViewPager) main.findViewById(R.id.viewpaper_video_image)).setCurrentItem(1, false);
		selector.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		waitFor(() -> title.getText().toString().equals("第二章 会计科目"));
		return main;
	}

	/** Adds the selector of subject 1 to the main screen as the main screen does. */
	static VideoSelectorFragment host(MainActivity main) {
		VideoSelectorFragment selector = new VideoSelectorFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(VideoSelectorFragment.key_sub_category_id, 1);
		selector.setArguments(arguments);
		selector.setMainActivity(main);
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, selector).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		return selector;
	}

	static UserData signedInWithTimeLeft() {
		UserData userData = new UserData();
		userData.userId = "video@mail.example";
		userData.userIndex = 7;
		userData.timeRemaindSecond = 3600;
		return userData;
	}
}
