/*
 * Sends a user-update POST request and prints the reply, then downloads one image to a local file
 * path.
 */
package com.garvador.java.WebDataManager;

import java.util.HashMap;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

public class TestWebDataManager {

	public static void main(String[] args) {
		String getString = ServerSetting.url("http://study.example/user/update");
		HashMap<String, String> getData = new HashMap<>();
		getData.put("id", "1");
		getData.put("data[avatar]", "http://");
		getData.put("data[status_id]", "1");
		StringBuffer returnData = WebDataManager.writeContentFromPost(getString, getData);
		// A null reply is skipped, so only a non-null buffer is printed, and "END" is printed
		// either way.
		if(returnData != null){
			System.out.println(returnData.toString());
		}
		System.out.println("END");
		
		// The download runs whatever the POST returned.
		WebDataManager.downloadResource(ServerSetting.url("http://images.example/hximg/kindeditorupload/20130627/20130627164003_781.png"), "/Users/user/Tiiku/4.png");
	}

}
