/*
 * Records per-video events and reads aggregate counts. Like, dislike, play and comment each post
 * one XML record to their own log resource and report whether the POST succeeded. getCountInfo
 * reads the totals for a video, and getUserLikedVideo lists a user's liked videos. Values are
 * concatenated into the XML as is, except the comment text, which is escaped.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.util.ArrayList;

public class VideoCount {
	private String postLikeURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_LIKE_LOG/");
	private String postDislikeURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_DISLIKE_LOG/");
	private String postPlayURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/PLAY_LOG/");
	private String postCommentURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_COMMENT_LOG/");
	private String getCountInfo = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_COUNT/");
	private String getUserLikedVideo = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USER_LIKE_LOG/");
	@SuppressLint("SimpleDateFormat")
	public boolean likeVideo(String ccVideoID,int userIndex){
		boolean result = false;
		try {
			// The like and dislike records use the A_VIDEO_ID element, while the play and comment
			// records use VIDEO_ID.
			String ContentInsert = "<resource>"
					+"<A_VIDEO_ID>"+ccVideoID+"</A_VIDEO_ID>"
					+"<USER_INDEX>"+userIndex+"</USER_INDEX>"
					+"</resource>";
			if(WebDataManager.writeContentFromPost(postLikeURL,ContentInsert))
				result = true;
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return result;
	}
	@SuppressLint("SimpleDateFormat")
	public boolean dislikeVideo(String ccVideoID,int userIndex){
		boolean result = false;
		try {
			String ContentInsert = "<resource>"
					+"<A_VIDEO_ID>"+ccVideoID+"</A_VIDEO_ID>"
					+"<USER_INDEX>"+userIndex+"</USER_INDEX>"
					+"</resource>";
			if(WebDataManager.writeContentFromPost(postDislikeURL,ContentInsert))
				result = true;
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The start, end and completion flag are sent exactly as passed, with no range check.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean playVideo(String ccVideoID,int userIndex,int videoStart,int videoEnd,int isComplete){
		boolean result = false;
		try {
			String ContentInsert = "<resource>"
					+"<USER_INDEX>"+userIndex+"</USER_INDEX>"
					+"<VIDEO_ID>"+ccVideoID+"</VIDEO_ID>"
					+"<START>"+videoStart+"</START>"
					+"<END>"+videoEnd+"</END>"
					+"<IS_COMPLETE>"+isComplete+"</IS_COMPLETE>"
					+"</resource>";
			if(WebDataManager.writeContentFromPost(postPlayURL,ContentInsert))
				result = true;
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return result;
	}
	public boolean commentVideo(int userIndex,String ccVideoID,String comment){
		boolean result = false;
		try {
			// The & is replaced first so that the entities added for < and > are not escaped
			// again: "a<b&c" becomes "a&lt;b&amp;c".
			String ContentInsert = "<resource>"
					+"<VIDEO_ID>"+ccVideoID+"</VIDEO_ID>"
					+"<USER_INDEX>"+userIndex+"</USER_INDEX>"
					+"<COMMENT>"+comment.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</COMMENT>"
					+"</resource>";
			if(WebDataManager.writeContentFromPost(postCommentURL,ContentInsert))
				result = true;
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns null for an empty response, an unparsed one or an I/O error. Otherwise it returns
	 * one int per value, positioned as xmlParse returns them for PLAY_COUNT, LIKE_COUNT,
	 * DISLIKE_COUNT and PLAY_USER.
	 */
	public int[] getCountInfo(String ccVideoID){
		int[] countInfo = null;
		try{
			StringBuffer data = WebDataManager.readContentFromGet(getCountInfo+ccVideoID);
				if(data.length() == 0)
					countInfo = null;
				else{
					String[]dataInfo = WebDataManager.xmlParse(new String[]{"PLAY_COUNT","LIKE_COUNT","DISLIKE_COUNT","PLAY_USER"}, 
							data.toString());
					if(dataInfo == null)
						countInfo = null;
					else{
						countInfo = new int[dataInfo.length];
						// Integer.valueOf accepts only whole-number text; anything else throws
						// NumberFormatException, which propagates to the caller.
						for(int i=0;i<countInfo.length;i++)
							countInfo[i] = Integer.valueOf(dataInfo[i]);
					}
				}
		} catch (IOException e) {
			e.printStackTrace();
			countInfo = null;
		}
		return countInfo;
	}
	/**
	 * Reads the same USER_LIKE_LOG resource as UserVideo.getUserLikedVideo and returns an empty
	 * list on I/O error.
	 */
	public ArrayList<String> getUserLikedVideo(int userIndex,int Category){
		ArrayList<String> result;
		try {
			result = WebDataManager.xmlParse("VIDEO_ID", WebDataManager.readContentFromGet(getUserLikedVideo+userIndex).toString());
		} catch (IOException e) {
			e.printStackTrace();
			result = new ArrayList<String>();
		}
		return result;
	}	
}
