/*
 * Logs video play time and reads back a monthly total. playLength posts one record per call to the
 * log resource, and getTotalPlayLength reads a user's totals and picks the one for a given
 * category and month.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import java.io.IOException;

public class UserTime {
	public String getURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest_log/USER_PLAY_TIME_2/");
	public String insertURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest_log/USER_PLAY_TIME_LOG_2/");
	/**
	 * All values are written exactly as passed; the result is true only if the POST succeeds.
	 */
	public boolean playLength(int userIndex,int categoryID,String videoID,int monthAndYear,int playLength){
		boolean result = false;
		String ContentInsert = "<resource>"
				+"<USER_INDEX>"+userIndex+"</USER_INDEX>"
				+"<CATEGORY_ID>"+categoryID+"</CATEGORY_ID>"
				+"<VIDEO_ID>"+videoID+"</VIDEO_ID>"
				+"<MONTH_YEAR>"+monthAndYear+"</MONTH_YEAR>"
				+"<PLAY_LENGTH>"+playLength+"</PLAY_LENGTH>"
				+"</resource>";
		if(WebDataManager.writeContentFromPost(insertURL,ContentInsert))
			result = true;
		return result;
	}
	// returns -1 on error
	public int getTotalPlayLength(int userIndex,int categoryID,int monthAndYear){
		try{
			StringBuffer data = WebDataManager.readContentFromGet(getURL+userIndex);
			if(data.length()==0)
				return -1;
			// Rows are filtered by CATEGORY_ID and MONTH_YEAR compared as text. A total is
			// returned only when exactly one row matches, so no match or several matches give -1.
			String[]dataInfo = WebDataManager.xmlParse(new String[]{"TOTAL_TIME"}, 
					data.toString(),new String[]{"CATEGORY_ID","MONTH_YEAR"}, 
					new String[]{""+categoryID,""+monthAndYear});
			if(dataInfo!=null&&dataInfo.length==1&&dataInfo[0]!=null)
				return Integer.valueOf(dataInfo[0]);
		}catch (IOException e){
			e.printStackTrace();
		}
		return -1;
	}
}
