/*
 * Two blocking HTTP helpers for plain Java: a form POST that returns the reply text, and a
 * download that copies a response body to a file. Both use 10 second timeouts, accept only a 200
 * answer, and turn any exception into a null or false result.
 */
package com.garvador.java.WebDataManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 纯Java（非Android）的网络读写：表单POST和文件下载
 */
public class WebDataManager {

	/**
	 * 以表单（application/x-www-form-urlencoded）POST到url，返回应答内容；失败返回null
	 */
	public static StringBuffer writeContentFromPost(String postURL, HashMap<String, String> form) {
		try {
			StringBuffer content = new StringBuffer();
			// Pairs follow the HashMap's iteration order, with each key and value URL-encoded as
			// UTF-8, so a value of x y becomes x+y. A null value throws and ends in null, and an
			// empty map posts an empty body.
			for (Map.Entry<String, String> entry : form.entrySet()) {
				if (content.length() > 0) {
					content.append('&');
				}
				content.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(postURL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			out.write(content.toString());
			// Closing the writer sends the body; getResponseCode then waits for the server's
			// answer.
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			StringBuffer sb = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks and none are added back, so a reply of two lines
				// comes back joined into one.
				sb.append(line);
			}
			reader.close();
			conn.disconnect();
			return sb;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载url到本地路径localPath（目录不存在时创建），成功返回true
	 */
	public static boolean downloadResource(String resourceURL, String localPath) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(resourceURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			// An existing file is overwritten from the start.
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
