/*
 * Tracks the download status of one video and drives an HttpDownloader that fetches it over HTTP
 * into a local file on a shared thread pool. The constructor builds the URL from the user id and
 * video id, and picks INIT or PAUSE depending on whether the local file already exists.
 * beginDownload queues a fresh HttpDownloader starting at a given byte offset, and pauseDownload
 * and deleteDownload stop it. Status is written both here and by HttpDownloader through setStatus
 * from the worker thread.
 */
package com.quasator.videoplayer.utils;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;
import com.quasator.videoplayer.DownloadListenner;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * <h1>下载类</h1>
 */

public class CCFileDownloader {
	/**
	 * 待下载
	 */
	public static final int STATUS_INIT = 0;
	/**
	 * 下载中
	 */
	public static final int STATUS_DOWNLOADING = 1;
	/**
	 * 下载暂停
	 */
	public static final int STATUS_PAUSE = 2;
	/**
	 * 下载完成
	 */
	public static final int STATUS_DONE = 3;

	/**
	 * 等待下载
	 */
	public static final int STATUS_WAITING = 4;
	private static final String PREFIX = ServerSetting.url("http://union.bokecc.com/file/");

	public static final String FILE_CLOSE_FAILED = "文件关闭错误";

	public static final String FILE_CREATE_FAILED = "建立文件失败";

	public static final String NET_EXCEPTION = "网络错误";

	public static final String FILE_WRITE_FAILED = "文件写入失败";

	private URL url;
	private File file;
	private HttpDownloader httpDownloader;
	private Runnable runnable;
	private DownloadListenner downloadListenner;
	private String vid;
	private int status;

	/**
	 * 构造函数
	 * @param uid 用户id
	 * @param vid 视频唯一标识
	 * @param file 保存视频的本地文件
	 * @param downloadListenner 下载监听器
	 */
	public CCFileDownloader(String uid, String vid, File file,
			DownloadListenner downloadListenner) {
		// An existing file counts as a partial download, so it starts paused and can be resumed.
		if (!file.exists())
			status = STATUS_INIT;
		else
			status = STATUS_PAUSE;
		try {
			// If the URL is malformed, url stays null and the error is only printed.
			url = new URL(getCCURI(uid, vid));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.file = file;
		this.vid = vid;
		this.downloadListenner = downloadListenner;
		// The downloader and task built here are replaced on every beginDownload call.
		httpDownloader = new HttpDownloader(url, file, downloadListenner, vid);
		httpDownloader.setCcFileDownloader(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				httpDownloader.begin();
			}

		};

	}

	/**
	 * 开始下载文件
	 * @param start 开始下载点
	 * @return 下载状态
	 */
	public int beginDownload(long start) {
		// A missing file forces a restart from byte 0 whatever offset was passed. For example,
		// beginDownload(5000) after the file was removed downloads from 0.
		if (!file.exists()) {
			status = STATUS_INIT;
			start = 0;
		}
		// Only INIT or PAUSE start a task. Calls made while downloading, waiting or done just
		// return the current status.
		if (status != STATUS_DOWNLOADING && status != STATUS_DONE
				&& status != STATUS_WAITING) {
			status = STATUS_WAITING;
			downloadListenner.handleStatus(vid, STATUS_WAITING);
			// A new instance per start clears the stop flag, and because end starts at 0 the total
			// length is fetched again.
			httpDownloader = new HttpDownloader(url, file, downloadListenner,
					vid);
			httpDownloader.setCcFileDownloader(this);
			httpDownloader.setStart(start);
			httpDownloader.setStop(false);
			runnable = new Runnable() {
				@Override
				public void run() {
					httpDownloader.begin();
				}

			};
			ThreadPoolWrap.getThreadPool().executeTask(runnable);
		}
		return status;
	}

	/**
	 * 暂停下载
	 * @return 下载状态
	 */
	public int pauseDownload() {
		// pause only sets the flag the read loop checks. Status becomes PAUSE at once, even though
		// the worker may still be handling its current chunk.
		if (status == STATUS_DOWNLOADING || status == STATUS_WAITING) {
			httpDownloader.pause();
			ThreadPoolWrap.getThreadPool().removeTask(runnable);
			status = STATUS_PAUSE;
		}
		return status;
	}

	/**
	 * 下载状态
	 * @return 下载状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Package-private so HttpDownloader can report DOWNLOADING, DONE or PAUSE from its worker
	 * thread.
	 */
	void setStatus(int status) {
		this.status = status;
	}

	private String getCCURI(String uid, String vid) {
		// For example, uid "u1" and vid "v2" give PREFIX + "u1/v2.mp4".
		StringBuilder uri = new StringBuilder(PREFIX + uid + "/" + vid + ".mp4");
		return uri.toString();
	}

	/**
	 * 删除下载文件
	 * @return 下载状态
	 */
	public int deleteDownload() {
		if (status == STATUS_INIT) {
			downloadListenner.handleDelete(vid);
		} else if (status == STATUS_WAITING) {
			ThreadPoolWrap.getThreadPool().removeTask(runnable);
			downloadListenner.handleDelete(vid);
			status = STATUS_INIT;
		} else if (status == STATUS_DOWNLOADING) {
			// the running download reports the deletion once it has stopped
			ThreadPoolWrap.getThreadPool().removeTask(runnable);
			// delete is set before pause so the worker sees it when it leaves its loop and calls
			// handleDelete then.
			httpDownloader.setDelete(true);
			httpDownloader.pause();
			status = STATUS_INIT;
		} else {
			// PAUSE and DONE report the deletion immediately, since no task is running.
			downloadListenner.handleDelete(vid);
			status = STATUS_INIT;
		}
		return status;
	}

}
