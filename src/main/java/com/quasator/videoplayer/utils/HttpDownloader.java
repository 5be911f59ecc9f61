/*
 * Downloads one URL into a local file with an HTTP Range request, resuming at start. It reports
 * progress, completion, deletion and errors to the listener, and writes status back to the owning
 * CCFileDownloader. begin runs on a pool thread: if end is unknown it first learns the total
 * length with a separate request, then opens a second connection for bytes start..end, seeks the
 * file to start and copies 1024-byte chunks. setCcFileDownloader must be called before begin,
 * because begin's first step and every failure path write status through it.
 */
package com.quasator.videoplayer.utils;

import com.quasator.videoplayer.DownloadListenner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

class HttpDownloader {
	private final int BUFFER_SIZE = 1024;
	private URL url;
	private File file;
	private RandomAccessFile randomAccessFile;
	private long start;
	private long end;
	/**
	 * volatile because pause runs on a different thread than the read loop in begin.
	 */
	private volatile boolean stop;
	private boolean delete = false;
	private HttpURLConnection httpUrlConnection;
	private InputStream inputStream;
	private DownloadListenner downloadListenner;
	private String vid;
	private CCFileDownloader ccFileDownloader;

	public HttpDownloader(URL url, File file,
			DownloadListenner downloadListenner, String vid) {
		this.url = url;
		this.file = file;
		stop = false;
		this.downloadListenner = downloadListenner;
		this.vid = vid;
	}

	private void setEnd(URL url, DownloadListenner downloadListenner, String vid) {
		try {
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			setRequest(httpUrlConnection);
			httpUrlConnection.connect();
			// On a non-200 reply end stays 0, so begin then reports a second NET_EXCEPTION and
			// pauses.
			if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				downloadListenner.handleException(new RuntimeException(
						CCFileDownloader.NET_EXCEPTION), vid);
				return;
			}
			// getContentLength gives -1 when the length is unknown, and begin treats any value of
			// 0 or less as failure.
			end = (long) httpUrlConnection.getContentLength();
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(
					CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}

	}

	public void begin() {
		ccFileDownloader.setStatus(CCFileDownloader.STATUS_DOWNLOADING);
		downloadListenner.handleStatus(vid,
				CCFileDownloader.STATUS_DOWNLOADING);
		// The length is fetched at most once per instance, because a later begin on the same
		// instance keeps the earlier end.
		if (end <= 0)
			setEnd(url, downloadListenner, vid);
		if (end <= 0) {
			downloadListenner.handleException(new Exception(
					CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		try {
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			setRequest(httpUrlConnection);
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(
					CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		System.out.println(start + "---start");
		System.out.println(end + "----end");
		// A Range end is inclusive, so a 1000-byte file is requested as 0-1000, and an end past
		// the file is cut to the last byte. start reaching 1000 then marks completion.
		httpUrlConnection.setRequestProperty("Range", "bytes=" + start + "-"
				+ end);
		try {
			// "rwd" writes each chunk's content to the device synchronously. Seeking to start
			// places new bytes after those saved by an earlier run.
			randomAccessFile = new RandomAccessFile(file, "rwd");
			randomAccessFile.seek(start);
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(
					CCFileDownloader.FILE_CREATE_FAILED), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		try {
			inputStream = httpUrlConnection.getInputStream();
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(
					CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		byte[] buffer = new byte[BUFFER_SIZE];
		int offset = 0;
		try {
			// The read happens before stop is tested, so a chunk read after pause is dropped
			// unwritten and start still matches the bytes on disk.
			while ((offset = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1
					&& !stop) {
				randomAccessFile.write(buffer, 0, offset);
				start = start + offset;
				// Completion needs exact equality. handleFinish fires before the final
				// handleProcess, and the loop exits on the next test.
				if (start == end) {
					stop = true;
					ccFileDownloader.setStatus(CCFileDownloader.STATUS_DONE);
					downloadListenner.handleFinish(vid);
				}
				downloadListenner.handleProcess(start, end, vid);

			}
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(
					CCFileDownloader.FILE_WRITE_FAILED), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		// Reached only when the loop ends without an IOException.
		if (delete) {
			downloadListenner.handleDelete(vid);
			delete = false;
		}
		try {
			randomAccessFile.close();
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(
					CCFileDownloader.FILE_CLOSE_FAILED), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(
					CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		httpUrlConnection.disconnect();
	}

	public void pause() {
		stop = true;
	}

	private void setRequest(HttpURLConnection httpurlconnection)
			throws ProtocolException {
		// This setting is static, so it applies to every HttpURLConnection in the process.
		HttpURLConnection.setFollowRedirects(true);
		// A stalled read throws an IOException inside the copy loop, which is reported as
		// FILE_WRITE_FAILED and pauses the download.
		httpurlconnection.setConnectTimeout(5000);
		httpurlconnection.setReadTimeout(5000);
		httpurlconnection.setRequestMethod("GET");
		httpurlconnection
				.setRequestProperty(
						"Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		httpurlconnection.setRequestProperty("Accept-Language", "zh-CN");
		httpurlconnection.setRequestProperty("Referer",
				"http://union.bokecc.com/flash/player.swf");
		httpurlconnection.setRequestProperty("Charset", "UTF-8");
		httpurlconnection.setRequestProperty("User-Agent", "Android,iPhone");
		httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
	}

	void setCcFileDownloader(CCFileDownloader ccFileDownloader) {
		this.ccFileDownloader = ccFileDownloader;
	}

	/**
	 * Sets the byte offset used for both the Range header and the file seek.
	 */
	void setStart(long start) {
		this.start = start;
	}

	void setStop(boolean stop) {
		this.stop = stop;
	}

	void setDelete(boolean delete) {
		this.delete = delete;
	}
}
