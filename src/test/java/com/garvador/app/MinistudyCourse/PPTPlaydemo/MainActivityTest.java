package com.garvador.app.MinistudyCourse.PPTPlaydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garvador.app.Ministudy.PPTPlaydemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import server.StandIn;

/** The course demo plays the first course of its list from the server stand-in: slides turn at their times, a swipe seeks the audio. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private TextView index;
	private MinistudyCoursePlayer player;
	private ViewPager paper;

	@Before
	public void openTheDemo() throws Exception {
		StandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[][] courses = ReflectionHelpers.getField(new MainActivity(), "parames");
		String audio = new MinistudyCourse(courses[0][0], true).getAudio();
		assertEquals(200, ((HttpURLConnection) new URL(audio).openConnection()).getResponseCode());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(10000, 0));

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		index = (TextView) activity.findViewById(R.id.textView_index);
		player = (MinistudyCoursePlayer) activity.findViewById(R.id.ministudyCoursePlayer);
		paper = (ViewPager) activity.findViewById(R.id.ministudy_paper);
		for (int i = 0; i < 200 && !player.isPrepared(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@After
	public void closeTheDemo() {
		controller.pause(); // stops the player's timer
	}

	@Test
	public void opensOnTheSecondSlideOfTheFirstCourse() {
		assertEquals("2/5", index.getText().toString());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Ministudy/course/CHCHE_3/PPT/2.png").isFile());
	}

	@Test
	public void turnsToTheNextSlideAtItsTimeAndASwipeBackSeeksTheAudio() throws Exception {
		int at = player.getCurrentPosition(); // play(2) starts at 2 s
		assertTrue(at >= 2000 && at < 2500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000 - at)); // the third slide starts at 4 s
		// the player's timer looks at the audio position once a second, then turns the page
		for (int i = 0; i < 100 && paper.getCurrentItem() == 1; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		frames(600);
		assertEquals("3/5", index.getText().toString());

		// a swipe back to the second slide: the audio goes to its second 2
		swipe(0.1f, 0.1f);
		assertEquals("2/5", index.getText().toString());
		assertTrue(player.getCurrentPosition() >= 2000 && player.getCurrentPosition() < 2600);
	}

	@Test
	public void swipesOntoTheLastSlideSeekTheAudioThere() {
		for (int i = 0; i < 3; i++) {
			swipe(0.9f, -0.1f);
		}
		assertEquals("5/5", index.getText().toString()); // the fifth slide starts at 8 s
		assertTrue(player.getCurrentPosition() >= 8000 && player.getCurrentPosition() < 8600);
	}

	@Test
	public void afterAnImmediateSeekASwipeStillTurnsOn() {
		player.pause(); // no timer tick between the slide change and the seek
		player.seekToImmediate(4000); // the third slide, playing again
		swipe(0.9f, -0.1f);
		assertEquals("4/5", index.getText().toString());
		assertTrue(player.getCurrentPosition() >= 6000 && player.getCurrentPosition() < 6600);
	}

	@Test
	public void pausedWithThePlayButtonItStaysPausedWhenTheScreenComesBack() {
		activity.onClickPlay(null);
		controller.pause().resume();
		assertFalse(player.isPlaying());
		activity.onClickPlay(null);
		assertTrue(player.isPlaying());
	}

	@Test
	public void aSlideTimeMissingOrNoSdCardFailsWithoutACrashOrAHang() throws Exception {
		File dir = Files.createTempDirectory("course").toFile();
		Files.write(new File(dir, "course.xml").toPath(), "<course length=\"10\"><ppt index=\"1\"/></course>".getBytes("UTF-8"));
		assertFalse(new MinistudyCourse(dir.getPath()).isInitSuccess());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // the slide is downloaded but can't be cached
		final MinistudyCourse course = new MinistudyCourse(ReflectionHelpers.<String[][]>getField(activity, "parames")[0][0], true, "NO_SD");
		assertNull(Executors.newSingleThreadExecutor().submit(() -> course.getDrawable("3.png")).get(20, TimeUnit.SECONDS));
	}

	/** drags a finger across the slide from x = from * width in 8 steps of step * width, then lets the pager settle */
	private void swipe(float from, float step) {
		long t = SystemClock.uptimeMillis();
		int w = paper.getWidth(), y = paper.getHeight() / 2;
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 8; i++) {
			paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (from + step * i), y, 0));
		}
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * (from + step * 8), y, 0));
		frames(600);
	}

	/** lets the clock run ms milliseconds in frames of 20 ms, scrolling the slide pager as drawing would */
	private void frames(int ms) {
		for (int t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			paper.computeScroll();
		}
	}
}
