/*
 * Drives CCVideoActivity on the setup from VideoTests, registering per-video media timings with
 * ShadowMediaPlayer before each launch. One case leaves while a slow stream is still preparing and
 * checks that the position saved in shared preferences is untouched. The other lets a short video
 * end so the activity moves to the next lecture video, then checks the watched seconds it stored.
 * Both wait through VideoTests.waitFor, which idles the main looper between polls.
 */
package com.garvador.app.Tiiku.ccvideotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvador.app.Ministudy.Version.Configure;
import com.garvador.app.Ministudy.Video.Fragment.VideoTests;
import com.garvador.app.Tiiku.JC.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CCVideoActivityTest {

	/**
	 * Set before each test, then used for intents and shared preferences.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Must run first: it starts the server, sets Wi-Fi and registers CC0001 to CC0005 at
		// 600000 ms each; addStream registers a source again with other timings.
		VideoTests.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds the same address as VideoTests.setUp from the tiiku.server property; durationMs is
	 * the media length and preparingMs the delay before the player reports prepared.
	 */
	private static void addStream(String vid, int durationMs, int preparingMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("tiiku.server") + "/file/YOUR_CC_UID/" + vid + ".mp4"),
				new ShadowMediaPlayer.MediaInfo(durationMs, preparingMs));
	}

	@Test
	public void leavingBeforeTheVideoIsPreparedKeepsTheSavedPosition() throws Exception {
		// a stream that takes a minute to buffer
		addStream("CC0002", 600000, 60000);
		SharedPreferences preferences = app.getSharedPreferences(Configure.configure_shared_pref, 0);
		// A saved position of 90000 ms under the key position_ plus the video id, committed at
		// once so the activity reads it on start.
		preferences.edit().putLong(CCVideoActivity.position_ + "CC0002", 90000).commit();

		Intent intent = new Intent(app, CCVideoActivity.class);
		intent.putExtra(CCVideoActivity.KEY_VID, "CC0002");
		intent.putExtra(CCVideoActivity.KEY_USER_INDEX, -1);
		ActivityController<CCVideoActivity> controller = Robolectric.buildActivity(CCVideoActivity.class, intent).setup();
		// buffering: the address is resolved and the counts are shown, the video is not prepared yet
		Button like = (Button) controller.get().findViewById(R.id.button_like);
		// Digits on the like button mean the counts arrived while the 60000 ms preparing delay has
		// not yet run out.
		VideoTests.waitFor(() -> like.getText().toString().matches("\\d+"));
		controller.get().onBackPressed();
		// The activity is driven through to destroy so that any position it writes when it stops
		// has already run before the check.
		controller.pause().stop().destroy();
		assertTrue(controller.get().isFinishing());
		assertEquals(90000, preferences.getLong(CCVideoActivity.position_ + "CC0002", 0));
	}

	@Test
	public void watchedSecondsAreCountedOnceAfterAutoNext() throws Exception {
		// A 2000 ms first video ends within the 3 s of looper time idled below.
		addStream("CC0001", 2000, 0);
		addStream("CC0003", 600000, 0);
		Intent intent = new Intent(app, CCVideoActivity.class);
		intent.putExtra(CCVideoActivity.KEY_VID, "CC0001");
		// Ids and names are parallel lists; the name shown switches to 1.3 when the activity moves
		// on.
		intent.putStringArrayListExtra(CCVideoActivity.KEY_LECTURE_VIDEO_IDS, new ArrayList<String>(Arrays.asList("CC0001", "CC0003")));
		intent.putStringArrayListExtra(CCVideoActivity.KEY_LECTURE_VIDEO_NAMES, new ArrayList<String>(Arrays.asList("1.1", "1.3")));
		ActivityController<CCVideoActivity> controller = Robolectric.buildActivity(CCVideoActivity.class, intent).setup();
		final TextView name = (TextView) controller.get().findViewById(R.id.textView_name);
		final View loading = controller.get().findViewById(R.id.progressBar);
		VideoTests.waitFor(() -> !loading.isShown());
		// the first video ends and the next one is prepared
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		VideoTests.waitFor(() -> name.getText().toString().equals("1.3") && !loading.isShown());
		// Real time passes with the second video playing, so its seconds may join the count before
		// pause stores it.
		Thread.sleep(3000);
		controller.pause();
		int counted = app.getSharedPreferences(Configure.configure_shared_pref, 0).getInt(Configure.configure_unupload_record, 0);
		// Two seconds of the first video plus up to about three of the second fit in 2 to 5;
		// counting the first video's 2 s twice on top of 3 s would reach 7.
		assertTrue("counted " + counted, counted >= 2 && counted <= 5);
	}
}
