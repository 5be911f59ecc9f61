/*
 * Robolectric tests of the download demo's activity and its two services. Each test except the
 * upload one first starts the local HTTP server through StandIn, which serves files from
 * stubs/server/data at the address in the tiiku.server property. Downloads run off the test thread
 * and report through the main looper, so the tests poll: they idle the main looper, sleep, and
 * stop when the awaited result shows up or the round limit is reached. Heard records service
 * callbacks in order and tags any that arrive off the main thread, so one equality assertion
 * checks both order and thread.
 */
package com.garvador.demo.JavaFTPDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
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
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StandIn;

/** The download demo: its button downloads through the bound MultDownloadService, one progress bar a download; the services it starts. */
@RunWith(RobolectricTestRunner.class)
public class JavaFTPDemoActivityTest {

	@Test
	public void theDownloadButtonDownloadsWithAProgressBar() throws Exception {
		// StandIn.start swallows the BindException of a server that is already running, so every
		// test can call it.
		StandIn.start();
		// The test reads the download back from under Environment.getExternalStorageDirectory(),
		// so external storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<MultDownloadService> downloads = Robolectric.buildService(MultDownloadService.class).create();
		// Robolectric does not really bind services, so the created service's binder is registered
		// here and the activity's bindService receives it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultDownloadService.class), downloads.get().onBind(null));

		JavaFTPDemoActivity activity = Robolectric.buildActivity(JavaFTPDemoActivity.class).setup().get();
		Intent started = shadowOf(app).getNextStartedService(); // the last started: the one it binds
		assertEquals(MultDownloadService.class.getName(), started.getComponent().getClassName());
		// The activity only asked for the service to start; this hands its intent to the already
		// created service so onStartCommand runs with the activity's extras.
		downloads.withIntent(started).startCommand(0, 1);

		activity.findViewById(R.id.button1).performClick();
		// The first child of the progress layout is the bar of the download that the click just
		// began.
		ProgressBar bar = (ProgressBar) ((LinearLayout) activity.findViewById(R.id.linearlayout_progress)).getChildAt(0);
		// At most 100 rounds of 50 ms, about 5 s, idling the main looper so posted progress
		// updates reach the bar; the loop ends early at 100.
		for (int i = 0; i < 100 && bar.getProgress() < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(100, bar.getProgress());
		File local = new File(Environment.getExternalStorageDirectory(), "demoapp/test/lecture/test_1.mp4");
		// The server serves stubs/server/data, so this file is the source; the whole file must
		// arrive byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/file/USER_ID/VIDEO_ID.mp4").toPath()), Files.readAllBytes(local.toPath()));
	}

	/** What a screen hears from MultDownloadService, and whether on the main thread. */
	private static class Heard implements MultDownloadService.OnDownloadListener {
		/**
		 * Synchronized because callbacks may come from a download thread while waitFor reads and
		 * clears the list on the test thread.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Progress is kept as the latest values, not as events, so the event lists do not depend
		 * on how many updates arrive.
		 */
		long current, total;

		private void heard(String event) {
			events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the main thread");
		}

		/**
		 * Polls up to 500 rounds of 20 ms, about 10 s, then returns everything heard so far and
		 * clears it, so each assertion sees only its own step; on timeout the partial list makes
		 * the assertion fail.
		 */
		List<String> waitFor(String last) throws InterruptedException {
			for (int i = 0; i < 500 && !events.contains(last); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			List<String> heard = new ArrayList<String>(events);
			events.clear();
			return heard;
		}

		public void onStart(int flag) { heard("start " + flag); }
		public void onDownloadComplete(int flag) { heard("complete " + flag); }
		public void onUpdateProgress(int flag, long current, long total) { this.current = current; this.total = total; }
		public void onFileNotExist(int flag) { heard("not found " + flag); }
		public void onError(int flag, int errorCode) { heard("error " + flag); }
		public void onUnZipBegin(int flag) { heard("unzip " + flag); }
		public void onUnZipSuccess(int flag) { heard("unzipped " + flag); }
		public void onUnZipFail(int flag) { heard("unzip failed " + flag); }
	}

	@Test
	public void theDownloadServiceTellsEachStepOnTheMainThread() throws Exception {
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// the service reads and writes its progress log also when the app targets Android 7 or later
		app.getApplicationInfo().targetSdkVersion = 24;
		// With these extras a successful download is followed by unzipping, which is why the
		// expected lists end in "unzip" and "unzipped".
		Intent options = new Intent(app, MultDownloadService.class).putExtra("isDownload", true).putExtra("unzip_after_download", true).putExtra("flag_is_http", true);
		MultDownloadService service = Robolectric.buildService(MultDownloadService.class, options).create().startCommand(0, 1).get();
		Heard heard = new Heard();
		service.setOnDownloadListener(heard);
		String server = System.getProperty("tiiku.server"), local = app.getCacheDir() + "/downloads/";

		service.startDownload(server + "/ministudy/lecture/jc/2014/2/2.zip", local + "2.zip", 2);
		assertEquals(Arrays.asList("start 2", "complete 2", "unzip 2", "unzipped 2"), heard.waitFor("unzipped 2"));
		// The archive unpacks into a folder named after the zip without its extension, here 2/.
		assertTrue(new File(local + "2/Web/1.htm").exists());
		// the same lecture again counts from 0
		service.startDownload(server + "/ministudy/lecture/jc/2014/2/2.zip", local + "2.zip", 2);
		assertEquals(Arrays.asList("start 2", "complete 2", "unzip 2", "unzipped 2"), heard.waitFor("unzipped 2"));
		// Equal last current and total values mean the second run reported its progress through to
		// the end.
		assertEquals(heard.total, heard.current);
		assertEquals(100, MultDownloadService.getDownloadPercent(app, local + "2.zip"));

		service.startDownload(server + "/ministudy/lecture/jc/2014/2/9.zip", local + "9.zip", 9);
		// A file the server lacks gives only "not found", without a "start".
		assertEquals(Arrays.asList("not found 9"), heard.waitFor("not found 9"));
		service.startDownload(server + "/file/USER_ID/VIDEO_ID.mp4", local + "3.zip", 3);
		// An mp4 saved as 3.zip downloads fine, so only the unzip step fails.
		assertEquals(Arrays.asList("start 3", "complete 3", "unzip 3", "unzip failed 3"), heard.waitFor("unzip failed 3"));
		// Opening and closing a socket on port 0 yields a free port nobody listens on, so the
		// connection at 121 is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		service.startDownload("http://127.0.0.1:" + closed.getLocalPort() + "/4.zip", local + "4.zip", 4);
		assertEquals(Arrays.asList("error 4"), heard.waitFor("error 4"));
	}

	@Test
	public void aFinishedDownloadRunsTheServiceAskedFor() throws Exception {
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// A static field, so it is reset at the end of the test.
		DataService.service = new Intent(app, MultDownloadService.class);
		Intent intent = new Intent(app, DataService.class).putExtra("isDownload", true).putExtra("flag_is_http", true)
				.putExtra("ftppath", System.getProperty("tiiku.server") + "/file/USER_ID/VIDEO_ID.mp4").putExtra("localpath", app.getCacheDir() + "/test.mp4")
				.putExtra("run_after_download", true).putExtra("delete_after_download", true); // an HTTP server's file stays
		Robolectric.buildService(DataService.class, intent).create().startCommand(0, 1);
		// Polls up to about 10 s, without idling the looper, for DataService to start the next
		// service.
		for (int i = 0; i < 500 && shadowOf(app).peekNextStartedService() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(DataService.service, shadowOf(app).getNextStartedService());
		DataService.service = null;
	}

	@Test
	public void aFailedUploadIsShownAndTheServiceStops() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "answers.txt");
		Files.write(file.toPath(), "A".getBytes());
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// The upload goes to a closed port, so connecting fails and the service should stop
		// itself.
		Intent intent = new Intent(app, DataService.class).putExtra("ip", "127.0.0.1:" + closed.getLocalPort()).putExtra("localpath", file.getPath()).putExtra("ftppath", "/answers/");
		DataService service = Robolectric.buildService(DataService.class, intent).create().startCommand(0, 1).get();
		// Waits up to about 10 s for stopSelf.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 12345432 must carry the network error string as its ticker text.
		assertEquals(app.getString(R.string.dataservice_network_error), shadowOf(notifications).getNotification(12345432).tickerText);
	}
}
