/*
 * Tests VideoSelectorFragment in MainActivity, with VideoTests preparing each case. The play
 * button starts CCVideoActivity with the vid, user index and count flag. After 20 s of clock, the
 * player returns a position that is also saved in preferences and shown on the button. The like
 * button must show the server's count plus one. A signed-out user goes to onSignIn, which
 * SignInCounter counts. With AsyncTask loads captured, the tests run them out of order, or after
 * the fragment is removed, and check the catalog title.
 */
package com.garvador.app.Ministudy.Video.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Ministudy.Version.Configure;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.ccvideotest.CCVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectorFragmentTest {

	@Before
	public void setUp() throws Exception {
		VideoTests.setUp();
	}

	@Test
	public void playsThroughTheAccessCheckAndReturnsThePosition() throws Exception {
		MainActivity main = VideoTests.selectorOnSecondCatalog(VideoTests.signedInWithTimeLeft());
		Button play = (Button) main.findViewById(R.id.button_play);
		play.performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("CC0005", started.intent.getStringExtra(CCVideoActivity.KEY_VID));
		assertEquals(7, started.intent.getIntExtra(CCVideoActivity.KEY_USER_INDEX, 0));
		// The third extra asks the player to count watching time.
		assertTrue(started.intent.getBooleanExtra(CCVideoActivity.KEY_IS_COUNT_VIDEO_TIME, false));

		final CCVideoActivity player = Robolectric.buildActivity(CCVideoActivity.class, started.intent).setup().get();
		// Waits until the progress bar is hidden before moving the clock.
		VideoTests.waitFor(() -> player.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
		// Moves the main looper clock 20 s, so the returned position is at least 20000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// One switch from the starting speed gives 1.5x.
		player.onClickSwitchVideoSpeed(null);
		assertEquals("1.5x", ((Button) player.findViewById(R.id.button_switch_speed)).getText().toString());
		player.onBackPressed();
		// Back makes the player finish with RESULT_OK and the position in KEY_VIDEO_NOW.
		VideoTests.waitFor(() -> player.isFinishing());
		Intent result = shadowOf(player).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		long now = result.getLongExtra("KEY_VIDEO_NOW", 0);
		assertTrue(now >= 20000);
		// The same position is stored under position_ plus the vid in the configure_shared_pref
		// file.
		assertEquals(now, player.getSharedPreferences(Configure.configure_shared_pref, 0).getLong(CCVideoActivity.position_ + "CC0005", 0));

		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		// A position of 20000 ms or more, but under a further second, shows as 00:00:20 on the
		// resume label.
		assertEquals("继续播放 00:00:20", play.getText().toString());
	}

	@Test
	public void likeShowsTheServersCount() throws Exception {
		MainActivity main = VideoTests.selectorOnSecondCatalog(VideoTests.signedInWithTimeLeft());
		main.findViewById(R.id.button_play).performClick();
		final CCVideoActivity player = Robolectric.buildActivity(CCVideoActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		final Button like = (Button) player.findViewById(R.id.button_like);
		// Waits until the label is digits only, that is, the count has arrived.
		VideoTests.waitFor(() -> like.getText().toString().matches("\\d+"));
		final int before = Integer.parseInt(like.getText().toString());
		player.onClickLike(like);
		// Waits for the server's count to come back one higher.
		VideoTests.waitFor(() -> like.getText().toString().equals("" + (before + 1)));
	}

	@Test
	public void signedOutUserIsSentToSignIn() throws Exception {
		SignInCounter main = Robolectric.buildActivity(SignInCounter.class).setup().get();
		VideoSelectorFragment selector = VideoTests.host(main);
		((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpaper_video_image)).setCurrentItem(1, false);
		main.findViewById(R.id.button_play).performClick();
		assertEquals(1, main.signIns);
		// The sign-in hook ran once, and no activity was started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aSwipeBackShowsAndPlaysTheCatalogItCameTo() throws Exception {
		MainActivity main = VideoTests.selectorOnSecondCatalog(VideoTests.signedInWithTimeLeft());
		VideoSelectorFragment selector = (VideoSelectorFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		ArrayList<Runnable> loads = new ArrayList<Runnable>();
		// Queues each AsyncTask instead of running it, so loads can run in a chosen order.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		// a quick swipe forth and back: the load of the catalog left behind ends last
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpaper_video_image);
		// Going to page 0 and then page 1 queues load 0 and then load 1.
		pager.setCurrentItem(0, false);
		selector.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		pager.setCurrentItem(1, false);
		selector.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		// The load for page 1 ends first, and the stale load for page 0 ends last. The title and
		// the vid must still follow page 1.
		loads.get(1).run();
		shadowOf(Looper.getMainLooper()).idle();
		loads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("第二章 会计科目", ((TextView) main.findViewById(R.id.textView_catalog_title)).getText().toString());
		main.findViewById(R.id.button_play).performClick();
		assertEquals("CC0005", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra(CCVideoActivity.KEY_VID));
	}

	@Test
	public void aLoadEndingAfterTheScreenIsGoneShowsNothing() throws Exception {
		MainActivity main = VideoTests.selectorOnSecondCatalog(VideoTests.signedInWithTimeLeft());
		VideoSelectorFragment selector = (VideoSelectorFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		ArrayList<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		TextView title = (TextView) main.findViewById(R.id.textView_catalog_title);
		((ViewPager) main.findViewById(R.id.viewpaper_video_image)).setCurrentItem(0, false);
		selector.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		// Removes the fragment synchronously before its queued load runs.
		main.getSupportFragmentManager().beginTransaction().remove(selector).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		loads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// The late load leaves the title as it was.
		assertEquals("第二章 会计科目", title.getText().toString());
	}

	/**
	 * MainActivity whose onSignIn only counts calls, so a sign-in is observed without a sign-in
	 * screen.
	 */
	public static class SignInCounter extends MainActivity {
		int signIns;

		@Override
		public void onSignIn() {
			signIns++;
		}
	}
}
