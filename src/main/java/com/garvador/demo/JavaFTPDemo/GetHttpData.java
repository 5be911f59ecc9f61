/*
 * Downloads a URL into a file on the calling thread, resuming with a Range request when asked.
 * Outcomes reach the listener in one of two orders, each tagged with the caller's flag. Either
 * notFound or failed fires alone, or started fires, then transferred for each chunk, then
 * completed or failed.
 */
package com.garvador.demo.JavaFTPDemo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP下载：在调用者的线程里把url下载到文件，断点续传时用Range请求从文件末尾接着写。
 */
public class GetHttpData {

	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int timeout = 10000;

	/**
	 * 下载url到file（自动建立上级目录）。找不到文件时回调notFound，网络或读写出错时回调failed。
	 * @return 是否下载完成
	 */
	public boolean getHttp(String url, File file, boolean isContinue, HttpDataTransferListener listener, int flag) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Resuming starts at the current file length; a missing file or isContinue false gives
			// 0, which sends no Range header.
			long begin = isContinue && file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (begin > 0) {
				connection.setRequestProperty("Range", "bytes=" + begin + "-");
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				listener.notFound(flag);
				return false;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				listener.failed(flag);
				return false;
			}
			// 服务器不支持续传（200）时从头重写文件
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long length = connection.getContentLength();
			// When resuming, the total counts the bytes already on disk: 1000 kept plus a 206 body
			// of 500 gives 1500. An unknown length (-1) gives 0, and then transferred is never
			// called.
			int total = length < 0 ? 0 : (int) ((append ? begin : 0) + length);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = connection.getInputStream();
			out = new FileOutputStream(file, append);
			listener.started(flag);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				if (total > 0) {
					// count is the byte count of this one read, not the running position;
					// listeners must add the counts up.
					listener.transferred(flag, count, total);
				}
			}
			// The stream is closed and nulled before completed, so the data is flushed when
			// completed fires and the finally block does not close it again.
			out.close();
			out = null;
			listener.completed(flag);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			listener.failed(flag);
			return false;
		} finally {
			close(in);
			close(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * url能否访问（HEAD请求返回200）
	 */
	public static boolean checkUrlAvailable(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			connection.disconnect();
			// Only a 200 answer counts; 206, 404, or any exception such as a timeout or a bad URL
			// gives false.
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 下载回调，nowpos是这一块的字节数，total是整个文件的长度
	 */
	public interface HttpDataTransferListener {
		void transferred(int flag, int nowpos, int total);

		void started(int flag);

		void notFound(int flag);

		void failed(int flag);

		void completed(int flag);

		void aborted(int flag);
	}
}
