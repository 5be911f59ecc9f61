package com.garvador.demo.JavaFTPDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.StandIn;

/** The download demo: its button downloads through the bound MultDownloadService, one progress bar a download. */
@RunWith(RobolectricTestRunner.class)
public class JavaFTPDemoActivityTest {

	@Test
	public void theDownloadButtonDownloadsWithAProgressBar() throws Exception {
		StandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<MultDownloadService> downloads = Robolectric.buildService(MultDownloadService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultDownloadService.class), downloads.get().onBind(null));

		JavaFTPDemoActivity activity = Robolectric.buildActivity(JavaFTPDemoActivity.class).setup().get();
		Intent started = shadowOf(app).getNextStartedService(); // the last started: the one it binds
		assertEquals(MultDownloadService.class.getName(), started.getComponent().getClassName());
		downloads.withIntent(started).startCommand(0, 1);

		activity.findViewById(R.id.button1).performClick();
		ProgressBar bar = (ProgressBar) ((LinearLayout) activity.findViewById(R.id.linearlayout_progress)).getChildAt(0);
		for (int i = 0; i < 100 && bar.getProgress() < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(100, bar.getProgress());
		File local = new File(Environment.getExternalStorageDirectory(), "demoapp/test/lecture/test_1.mp4");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/file/USER_ID/VIDEO_ID.mp4").toPath()), Files.readAllBytes(local.toPath()));
	}
}
