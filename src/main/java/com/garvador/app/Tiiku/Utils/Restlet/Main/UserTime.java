/*
 * Reads a user's play-time total for the current month in one category, and records individual
 * video play lengths. Both requests are keyed by the year-month value from getYearMonthNow. The
 * total is fetched with an unsigned GET, while play lengths are sent with a signature over the
 * full query using Tools.key.
 */
package com.garvador.app.Tiiku.Utils.Restlet.Main;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.Tools;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.WebDataManager;

import java.io.IOException;
import java.util.Calendar;

/**
 * 用户视频播放时间
 */
public class UserTime {
	private static String getTotalTimeURL //用户的Total时间
	= Server.hostAddr + "/" + "UserTime/GetTotalTime?";
	private static String playLengthURL //播放时间
	= Server.hostAddr + "/" + "UserTime/PlayLength?";

	/**
	 * 获取用户的当月播放时间
	 * @param usrIndex 用户标识
	 * @param categoryID 分类ID
	 * @param subCategoryID 子分类ID
	 * @return 总时间
	 */
	public int getTotalTime(int usrIndex, int categoryID, int subCategoryID) {
		try {
			int yearMonth = getYearMonthNow();
			//1.拼接URL
			String getURL = getTotalTimeURL
			+ "index=" + usrIndex
			+ "&cid=" + categoryID
			+ "&ym=" + yearMonth;
			StringBuffer sss = WebDataManager.readContentFromGet(getURL);
			// A null or non-numeric body throws inside the try and ends in the broad catch below,
			// which gives -1.
			return Integer.valueOf(sss.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 保存用户的视频播放时长
	 * @param usrIndex 用户标识
	 * @param categoryID 分类ID
	 * @param videoID 视频ID
	 * @param playLength 播放时长
	 * @return 成功为 true
	 */
	public boolean playLength(int usrIndex, int categoryID, String videoID, int playLength) {
		try {
			int yearMonth = getYearMonthNow();
			//1.拼接URL
			String getURL = playLengthURL
			+ "index=" + usrIndex
			+ "&cid=" + categoryID
			+ "&vid=" + videoID
			+ "&ym=" + yearMonth
			+ "&plen=" + playLength;
			String requestUrl = getURL + "&signature=" + Tools.getSignature(getURL, Tools.key);
			StringBuffer sss = WebDataManager.readContentFromGet(requestUrl);
			// Only a reply that parses to 1 counts as saved; any other number returns false.
			if (Integer.valueOf(sss.toString()) == 1) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}



	private int getYearMonthNow() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so the trailing +1 turns month index 2 into 3 and the
		// value ends in 03, in yyyymm form. Calendar.getInstance uses the device's default time
		// zone.
		return (calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH))+1;
	}
}
