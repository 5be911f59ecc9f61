/*
 * Fetches the course entry for one video name from the GetMinistudyCoursePath endpoint. Returns
 * the raw response text, or null when the body is empty or the request fails.
 */
package com.garvador.app.Tiiku.Utils.Restlet.Main;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.WebDataManager;

import java.io.IOException;
import java.net.URLEncoder;

public class MinistudyCourseInfo {
	private String getMinistudyCoursePath = Server.hostAddr
			+ "/VideoInfo/GetMinistudyCoursePath";

	public MinistudyCourseInfo() {

	}

	public String getMinistudyCourse(String videoName) {
		try {
			String path = getMinistudyCoursePath;
			// URL-encoding stops spaces or '&' in the name from splitting the query.
			// UnsupportedEncodingException is an IOException, so the catch below also covers it.
			path += "?vid=" + URLEncoder.encode(videoName, "UTF-8");
			StringBuffer response = WebDataManager.readContentFromGet(path);
			if (response.length() != 0) {
				return response.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
