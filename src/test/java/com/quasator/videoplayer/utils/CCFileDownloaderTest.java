/*
 * Checks that CCFileDownloader resumes a partly downloaded video. The local file holds the first
 * 1000 bytes of the sample the server serves, beginDownload gets its current length, and once
 * handleFinish releases the latch, which is awaited for up to 10 s, the file must equal the whole
 * sample. Statuses reported through handleStatus are collected in order, and any reported
 * exception fails the test.
 */
package com.quasator.videoplayer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasator.videoplayer.DownloadListenner;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StandIn;

public class CCFileDownloaderTest {

	@Test
	public void resumesAPartialVideoFromTheFileHost() throws Exception {
		StandIn.start();
		byte[] sample = Files.readAllBytes(new File("stubs/server/data/file/YOUR_CC_UID/CC0004.mp4").toPath());
		File file = File.createTempFile("CC0004", ".mp4");
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.copyOf(sample, 1000));
		final List<Integer> statuses = new ArrayList<Integer>();
		final CountDownLatch finished = new CountDownLatch(1);
		CCFileDownloader downloader = new CCFileDownloader("YOUR_CC_UID", "CC0004", file, new DownloadListenner() {
			public void handleException(Exception e, String vid) {
				throw new AssertionError(e.getMessage());
			}

			public void handleStatus(String vid, int status) {
				statuses.add(status);
			}

			public void handleFinish(String vid) {
				finished.countDown();
			}

			public void handleProcess(long done, long total, String vid) {
			}

			public void handleDelete(String vid) {
			}
		});
		// A new downloader starts paused.
		assertEquals(CCFileDownloader.STATUS_PAUSE, downloader.getStatus());
		downloader.beginDownload(file.length());
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// Only waiting and then downloading go through handleStatus; the final done status is read
		// from getStatus.
		assertEquals(Arrays.asList(CCFileDownloader.STATUS_WAITING, CCFileDownloader.STATUS_DOWNLOADING), statuses);
		assertEquals(CCFileDownloader.STATUS_DONE, downloader.getStatus());
		assertArrayEquals(sample, Files.readAllBytes(file.toPath()));
	}
}
