package com.garvador.app.Tiiku.Utils.Restlet.Main;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.WebDataManager;

import java.io.IOException;

public class MinistudyCourseInfo {
	private String getMinistudyCoursePath = Server.hostAddr
			+ "/VideoInfo/GetMinistudyCoursePath";

	public MinistudyCourseInfo() {

	}

	public String getMinistudyCourse(String videoName) {
		try {
			String path = getMinistudyCoursePath;
			path += "?vid=" + videoName;
			StringBuffer sss = WebDataManager.readContentFromGet(path);
			if (sss.length() != 0) {
				return sss.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
