/*
 * Fetches the lists of video ids a user has liked, disliked or played, each from its own log
 * resource keyed by user index.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import java.io.IOException;
import java.util.ArrayList;

public class UserVideo {
	private String getUserLikedVideoUrl = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USER_LIKE_LOG/");
	private String getUserDislikedVideoUrl = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USER_DISLIKE_LOG/");
	private String getUserPlayedVideoUrl = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USER_PLAY_LOG/");
	public void UserVideoInfo(){
		
	}
	/**
	 * Collects every VIDEO_ID in the response. The request URL carries only the user index, so the
	 * list spans every category. On an I/O error an empty list, not null, is returned.
	 */
	public ArrayList<String> getUserLikedVideo(int userIndex,int Category){
		ArrayList<String> result;
		try {
			result = WebDataManager.xmlParse("VIDEO_ID", WebDataManager.readContentFromGet(getUserLikedVideoUrl+userIndex).toString());
		} catch (IOException e) {
			e.printStackTrace();
			result = new ArrayList<String>();
		}
		return result;
	}	
	/**
	 * Follows the same pattern as getUserLikedVideo against the dislike log, including the empty
	 * list on I/O error.
	 */
	public ArrayList<String> getUserDislikedVideo(int userIndex,int Category){
		ArrayList<String> result;
		try {
			result = WebDataManager.xmlParse("VIDEO_ID", WebDataManager.readContentFromGet(getUserDislikedVideoUrl+userIndex).toString());
		} catch (IOException e) {
			e.printStackTrace();
			result = new ArrayList<String>();
		}
		return result;
	}	 
	/**
	 * Follows the same pattern against the play log, including the empty list on I/O error.
	 */
	public ArrayList<String> getUserPlayedVideo(int userIndex,int Category){
		ArrayList<String> result;
		try {
			result = WebDataManager.xmlParse("VIDEO_ID", WebDataManager.readContentFromGet(getUserPlayedVideoUrl+userIndex).toString());
		} catch (IOException e) {
			e.printStackTrace();
			result = new ArrayList<String>();
		}
		return result;
	}
}
