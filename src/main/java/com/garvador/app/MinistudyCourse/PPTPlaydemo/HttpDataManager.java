/*
 * Opens an HTTP GET stream for course files, encoding the URL first.
 */
package com.garvador.app.MinistudyCourse.PPTPlaydemo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 课程文件（course.xml、PPT 图片）的 HTTP 读取。
 */
public class HttpDataManager {
	/**
	 * GET url，返回内容流；失败时返回 null。路径中的中文和空格先转码。
	 */
	public static InputStream getHttpStream(String url) {
		try {
			URL u = new URL(url);
			// The multi-argument URI constructor quotes illegal characters, and toASCIIString
			// percent-encodes non-ASCII ones; any fragment is dropped.
			String encoded = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString();
			HttpURLConnection connection = (HttpURLConnection) new URL(encoded).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200 gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return null;
			}
			// The caller owns the returned stream and should close it; the connection stays open
			// until then.
			return connection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
