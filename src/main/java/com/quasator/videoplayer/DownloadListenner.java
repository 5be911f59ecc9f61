/*
 * Callbacks for one video's download, each naming the video by vid; handleProcess reports done out
 * of total.
 */
package com.quasator.videoplayer;

/**
 * 下载监听器：CCFileDownloader / HttpDownloader 通过它报告一个视频（vid）的下载状态、进度、完成、删除和出错。
 */
public interface DownloadListenner {
	public void handleException(Exception e, String vid);

	public void handleStatus(String vid, int status);

	public void handleFinish(String vid);

	public void handleProcess(long done, long total, String vid);

	public void handleDelete(String vid);
}
