/*
 * Takes the VideoTests setup, mounts external storage and registers the course's audio as 10000 ms
 * long. It then opens CCVideoActivity with slides enabled and an online course folder. It waits
 * for the switch button, lets the video reach 2.5 s, switches to the course and checks position,
 * slide index, button label and play/pause. Finally it lets the course run 1 s and switches back,
 * checking that the video picks up at the course's position.
 */
package com.garvador.app.Tiiku.ccvideotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvador.app.Ministudy.Video.Fragment.VideoTests;
import com.garvador.app.MinistudyCourse.PPTPlaydemo.MinistudyCourse;
import com.garvador.app.MinistudyCourse.PPTPlaydemo.MinistudyCoursePlayer;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The player started with slides enabled and a course folder: the server names a course for the video, the player switches to it and back. */
@RunWith(RobolectricTestRunner.class)
public class CCVideoCourseTest {

	@Test
	public void switchesFromTheVideoToItsCourseAtTheSameSecondAndBack() throws Exception {
		VideoTests.setUp();
		// The course caches its downloaded files on external storage, so the storage must report
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String courses = ServerSetting.url("http://mobiledown.example/ministudy/course/jc/2/2013/基础班/");
		// The course folder plus its subfolder name gives the audio address the course player
		// opens; registering it lets the shadow player prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new MinistudyCourse(courses + "总论", true).getAudio()),
				new ShadowMediaPlayer.MediaInfo(10000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, CCVideoActivity.class);
		intent.putExtra(CCVideoActivity.KEY_VID, "CC0001");
		intent.putExtra(CCVideoActivity.KEY_USER_INDEX, -1);
		intent.putExtra(CCVideoActivity.KEY_IS_ENABLE_PPT, true);
		intent.putExtra(CCVideoActivity.KEY_MINISTUDY_COURSE_ONLINE_PATH, courses);
		CCVideoActivity activity = Robolectric.buildActivity(CCVideoActivity.class, intent).setup().get();
		final Button switchPlay = (Button) activity.findViewById(R.id.button_switch_play);
		final View loading = activity.findViewById(R.id.progressBar);
		final VideoView video = (VideoView) activity.findViewById(R.id.videoplayer);
		final MinistudyCoursePlayer course = (MinistudyCoursePlayer) activity.findViewById(R.id.ministudyCoursePlayer);
		// Waiting until the switch button is shown and the loading sign is gone means the video is
		// ready and the server has named a course for it.
		VideoTests.waitFor(() -> switchPlay.isShown() && !loading.isShown());
		// 2.5 s into the video: the course starts at second 2, its second slide
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500 - video.getCurrentPosition()));

		switchPlay.performClick();
		VideoTests.waitFor(() -> course.isPrepared());
		assertEquals(View.VISIBLE, course.getVisibility());
		assertFalse(video.isPlaying());
		// 2500 ms of video gives second 2, so the course starts exactly at 2000 ms rather than at
		// 2500.
		assertEquals(2000, course.getCurrentPosition());
		// The index reads slide 2 of the course's 3 slides.
		assertEquals("2/3", ((TextView) activity.findViewById(R.id.textView_ppt_index)).getText().toString());
		assertEquals("切换到视频", switchPlay.getText().toString());
		// the course's ready moment hides the loading sign; a tap shows play/pause, which pauses the course
		assertFalse(loading.isShown());
		activity.onTap(course);
		activity.onTap(course);
		Button play = (Button) activity.findViewById(R.id.button_play);
		assertTrue(play.isShown());
		play.performClick();
		assertFalse(course.isPlaying());
		play.performClick();
		assertTrue(course.isPlaying());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		int at = course.getCurrentPosition();
		// One second of looper time from 2000 ms puts the course between 3000 and 3099 ms.
		assertTrue(at >= 3000 && at < 3100);
		switchPlay.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching back hides the course but keeps its view laid out (INVISIBLE, not GONE) and
		// pauses it.
		assertEquals(View.INVISIBLE, course.getVisibility());
		assertFalse(course.isPlaying());
		assertTrue(video.isPlaying());
		// The video resumes at exactly the course's position, with no rounding to the second.
		assertEquals(at, video.getCurrentPosition());
	}
}
