/*
 * Logs that a user downloaded a video by posting one record with the user index and video id,
 * returning whether the POST succeeded.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

public class VideoDownload {
	private String putDownloadVideoUrl = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_DOWNLOAD_LOG/");
	public boolean downloadVideo(int userIndex,String vid){
		String content = "<resource>"+
				"    <USER_INDEX>"+userIndex+"</USER_INDEX>"+
				"    <VIDEO_ID>"+vid+"</VIDEO_ID>"+
				"</resource>";
		return WebDataManager.writeContentFromPost(putDownloadVideoUrl,content);
	}
}
