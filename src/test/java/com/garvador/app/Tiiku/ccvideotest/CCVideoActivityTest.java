package com.garvador.app.Tiiku.ccvideotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garvador.app.Ministudy.Version.Configure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CCVideoActivityTest {

	private Application app;

	@Before
	public void onWifiWithTheStandIn() throws Exception {
		StandIn.start();
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	private static void addStream(String vid, int durationMs, int preparingMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("tiiku.server") + "/file/YOUR_CC_UID/" + vid + ".mp4"),
				new ShadowMediaPlayer.MediaInfo(durationMs, preparingMs));
	}

	private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	@Test
	public void leavingBeforeTheVideoIsPreparedKeepsTheSavedPosition() throws Exception {
		// a stream that takes a minute to buffer
		addStream("CC0002", 600000, 60000);
		SharedPreferences preferences = app.getSharedPreferences(Configure.configure_shared_pref, 0);
		preferences.edit().putLong(CCVideoActivity.position_ + "CC0002", 90000).commit();

		Intent intent = new Intent(app, CCVideoActivity.class);
		intent.putExtra(CCVideoActivity.KEY_VID, "CC0002");
		intent.putExtra(CCVideoActivity.KEY_USER_INDEX, -1);
		ActivityController<CCVideoActivity> controller = Robolectric.buildActivity(CCVideoActivity.class, intent).setup();
		// buffering: the address is resolved and the counts are shown, the video is not prepared yet
		android.widget.Button like = (android.widget.Button) controller.get().findViewById(com.garvador.app.Tiiku.JC.R.id.button_like);
		idleUntil(() -> like.getText().toString().matches("\\d+"));
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertTrue(controller.get().isFinishing());
		assertEquals(90000, preferences.getLong(CCVideoActivity.position_ + "CC0002", 0));
	}
	@Test
	public void watchedSecondsAreCountedOnceAfterAutoNext() throws Exception {
		addStream("CC0001", 2000, 0);
		addStream("CC0003", 600000, 0);
		Intent intent = new Intent(app, CCVideoActivity.class);
		intent.putExtra(CCVideoActivity.KEY_VID, "CC0001");
		intent.putStringArrayListExtra(CCVideoActivity.KEY_LECTURE_VIDEO_IDS, new java.util.ArrayList<String>(java.util.Arrays.asList("CC0001", "CC0003")));
		intent.putStringArrayListExtra(CCVideoActivity.KEY_LECTURE_VIDEO_NAMES, new java.util.ArrayList<String>(java.util.Arrays.asList("1.1", "1.3")));
		ActivityController<CCVideoActivity> controller = Robolectric.buildActivity(CCVideoActivity.class, intent).setup();
		final android.widget.TextView name = (android.widget.TextView) controller.get().findViewById(com.garvador.app.Tiiku.JC.R.id.textView_name);
		final android.view.View loading = controller.get().findViewById(com.garvador.app.Tiiku.JC.R.id.progressBar);
		idleUntil(() -> !loading.isShown());
		// the first video ends and the next one is prepared
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		idleUntil(() -> name.getText().toString().equals("1.3") && !loading.isShown());
		Thread.sleep(3000);
		controller.pause();
		int counted = app.getSharedPreferences(Configure.configure_shared_pref, 0).getInt(Configure.configure_unupload_record, 0);
		assertTrue("counted " + counted, counted >= 2 && counted <= 5);
	}
}
