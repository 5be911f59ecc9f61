/*
 * Answers questions about one video from its VIDEO_INFO_2 record, fetched anew on each call:
 * whether it is free, whether a record exists, and its HD or DVD path. Each method requests
 * HD_PATH, DVD_PATH and IS_FREE and reads the entries by position 0, 1 and 2. The path getters use
 * xmlParseNoDecode, while the two checks use xmlParse.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import java.io.IOException;

public class VideoInfo {
	private String getVideoInfo = ServerSetting.url("http://203.0.113.10:8080/sqlrest/VIDEO_INFO_2/");
	public boolean checkIsFree(String ccVideoID){
		boolean result = false;
		try{
			StringBuffer data = WebDataManager.readContentFromGet(getVideoInfo+ccVideoID);
				if(data.length() != 0){
					String[]dataInfo = WebDataManager.xmlParse(new String[]{"HD_PATH","DVD_PATH","IS_FREE"}, 
							data.toString());
					// Only the exact text "0" means not free, and "1" or any other value gives
					// true. An empty body, no parsed data or an I/O error give false.
					if(dataInfo == null||dataInfo.length==0||dataInfo[2].equals("0"))
						result = false;
					else
						result = true;
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	public String getDVDPath(String ccVideoID){
		try{
			StringBuffer data = WebDataManager.readContentFromGet(getVideoInfo+ccVideoID);
				if(data.length() != 0){
					// Index 1 is DVD_PATH. Null is returned for an empty body, no parsed data or
					// an I/O error.
					String[]dataInfo = WebDataManager.xmlParseNoDecode(new String[]{"HD_PATH","DVD_PATH","IS_FREE"}, 
							data.toString());
					if(dataInfo == null||dataInfo.length==0)
						return null;
					else
						return dataInfo[1];
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	public String getHDPath(String ccVideoID){
		try{
			StringBuffer data = WebDataManager.readContentFromGet(getVideoInfo+ccVideoID);
				if(data.length() != 0){
					// Index 0 is HD_PATH, with the same null cases as getDVDPath.
					String[]dataInfo = WebDataManager.xmlParseNoDecode(new String[]{"HD_PATH","DVD_PATH","IS_FREE"}, 
							data.toString());
					if(dataInfo == null||dataInfo.length==0)

						return null;
					else
						return dataInfo[0];
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	public boolean checkHaveInfo(String ccVideoID){
		boolean result = false;
		try{
			StringBuffer data = WebDataManager.readContentFromGet(getVideoInfo+ccVideoID);
				if(data.length() != 0){
					String[]dataInfo = WebDataManager.xmlParse(new String[]{"HD_PATH","DVD_PATH","IS_FREE"}, 
							data.toString());
					// True as soon as any fields parse; the values themselves are not checked.
					if(dataInfo == null||dataInfo.length==0)
						result = false;
					else
						result = true;
				}else{
					result = false;
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
