/*
 * Reads and writes the app's persisted UI state and account data in a SharedPreferences object the
 * caller passes in. Each value sits under a key built from a prefix plus ids, such as a book id, a
 * year index and the hashCode of a category name, joined with underscores, so one prefix holds one
 * entry per combination. Every save goes through edit() and a synchronous commit(), and every
 * getter returns a fixed default when the key is absent. The video, lecture and tiiku groups share
 * the same three-level year, category and item key layout.
 */
package com.garvador.app.Ministudy.Data;

import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesDataManager
{
	/**
	 * The id is appended with no extra separator, so id 12 gives the key "lecture_percent_12".
	 */
	private static String lecture_percent = "lecture_percent_";
	private static String last_main_index = "last_main_index_";
	/**
	 * One key for the whole app, not per id; getSubCategoryId falls back to 1, the same start
	 * value MyFragment uses.
	 */
	private static String book_subcategory_id = "book_subcategory_id";

//	video cata
	private static String video_year_index_ = "video_year_index_";
	private static String video_category_index_ = "video_category_index_";
	private static String video_index_ = "video_index_";
	
//	lecture cata
	private static String lecture_year_index_ = "lecture_year_index_";
	private static String lecture_category_index_ = "lecture_category_index_";
	/**
	 * The two-argument lecture index methods use prefix plus id only, while the four-argument ones
	 * add year and category hash, so they read and write separate entries.
	 */
	private static String lecture_index_ = "lecture_index_";
	
//	tiiku cata
	private static String tiiku_year_index_ = "tiiku_year_index_";
	private static String tiiku_category_index_ = "tiiku_category_index_";
	private static String tiiku_index_ = "tiiku_index_";
	
	private static String tiiku_theme = "tiiku_theme";
	
//	cover
	private static String video_cover_path_ = "video_cover_path_";
	
	private static String close_tip_ = "close_tip_";
	private static String show_tip_check = "show_tip_check";
	private static String show_tip_tiiku_card = "show_tip_tiiku_card";

	
//	User Cfg
	public static String configure_user_id = "configure_user_id";
	/**
	 * saveUserData removes this key on every save, so only values written earlier can still be
	 * read back.
	 */
	public static String configure_user_psw = "configure_user_psw";
	public static String configure_user_index = "configure_user_index";

	public static String configure_hide_video_tip = "configure_hide_video_tip";
	
	public static String configure_version_code = "configure_version_code";
	
	/**
	 * Log tag for the video index methods, which log each key they build.
	 */
	private static String tag = "SharedPreferencesDataManager";
	
	public static void saveLecturePercent(SharedPreferences pref, int id, float percent)
	{
		// commit() writes to disk before returning and reports success, but the result is dropped
		// here as in every save method.
		pref.edit().putFloat(lecture_percent + id, percent).commit();
	}
	
	public static float getLecturePercent(SharedPreferences pref, int id)
	{
		// A lecture with no saved progress reads as 0.0f.
		return pref.getFloat(lecture_percent+id, 0.0f);
	}
	
	public static void saveLectureIndex(SharedPreferences pref, int id, int index)
	{
		pref.edit().putInt(lecture_index_+id, index).commit();
	}
	
	public static int getLectureIndex(SharedPreferences pref, int id)
	{
		return pref.getInt(lecture_index_+id, 0);
	}
	
	public static void saveLastMainIndex(SharedPreferences pref, int id, int index)
	{
		pref.edit().putInt(last_main_index+id, index).commit();
	}
	
	public static int getLastMainIndex(SharedPreferences pref, int id)
	{
		return pref.getInt(last_main_index+id, 0);
	}
	
	public static void saveSubCategoryId(SharedPreferences pref, int id)
	{
		pref.edit().putInt(book_subcategory_id, id).commit();
	}
	
	public static int getSubCategoryId(SharedPreferences pref)
	{
		// Default 1 when nothing has been saved yet.
		return pref.getInt(book_subcategory_id, 1);
	}
	
//	Video Begin
	public static void saveVideoYearIndex(SharedPreferences pref, int id, int index)
	{
		pref.edit().putInt(video_year_index_ + id, index).commit();
	}
	
	public static int getVideoYear(SharedPreferences pref, int id)
	{
		// Default year index is 0, the first entry.
		return pref.getInt(video_year_index_+id, 0);
	}
	
	public static void saveVideoCategoryIndex(SharedPreferences pref, int id, int videoYear, int index)
	{
		// With id 3 and year 1 the key is "video_category_index_3_1", so each year remembers its
		// own category.
		pref.edit().putInt(video_category_index_ + id + "_" + videoYear, index).commit();
	}
	
	public static int getVideoCategoryIndex(SharedPreferences pref, int id, int videoYear)
	{
		return pref.getInt(video_category_index_+id + "_" + videoYear, 0);
	}
	
	public static void saveVideoIndex(SharedPreferences pref, int id, int videoYear, String videoCategory, int index)
	{
		// The category name is replaced by its hashCode, so with id 3, year 1 and category "a"
		// (hash 97) the key is "video_index_3_1_97". Two names with equal hashes share one entry,
		// and a null category throws NullPointerException.
		String key = video_index_ + id + "_" + videoYear + "_" + videoCategory.hashCode();
		// Logs the full key so a save can be matched with the later read in getVideoIndex.
		Log.d(tag, "save " + key);
		pref.edit().putInt(key, index).commit();
	}
	
	public static int getVideoIndex(SharedPreferences pref, int id, int videoYear, String videoCategory)
	{
		String key = video_index_ + id + "_" + videoYear + "_" + videoCategory.hashCode();
		Log.d(tag, "get " + key);
		return pref.getInt(key, 0);
	}
//	Video End

	
//	Lecture Begin
	public static void saveLectureYearIndex(SharedPreferences pref, int id, int index)
	{
		pref.edit().putInt(lecture_year_index_ + id, index).commit();
	}
	
	public static int getLectureYearIndex(SharedPreferences pref, int id)
	{
		return pref.getInt(lecture_year_index_+id, 0);
	}
	
	public static void saveLectureCategoryIndex(SharedPreferences pref, int id, int videoYear, int index)
	{
		pref.edit().putInt(lecture_category_index_ + id + "_" + videoYear, index).commit();
	}
	
	public static int getLectureCategoryIndex(SharedPreferences pref, int id, int videoYear)
	{
		return pref.getInt(lecture_category_index_+id + "_" + videoYear, 0);
	}
	
	public static void saveLectureIndex(SharedPreferences pref, int id, int videoYear, String videoCategory, int index)
	{
		// Same key layout as saveVideoIndex with the lecture prefix, so the parameter names only
		// mirror the video methods.
		pref.edit().putInt(lecture_index_ + id + "_" + videoYear + "_" + videoCategory.hashCode(), index).commit();
	}
	
	public static int getLectureIndex(SharedPreferences pref, int id, int videoYear, String videoCategory)
	{
		return pref.getInt(lecture_index_+id + "_" + videoYear + "_" + videoCategory.hashCode(), 0);
	}
//	Lecture End
	
	

//	Tiiku Begin
	public static void saveTiikuYearIndex(SharedPreferences pref, int id, int index)
	{
		pref.edit().putInt(tiiku_year_index_ + id, index).commit();
	}
	
	public static int getTiikuYearIndex(SharedPreferences pref, int id)
	{
		return pref.getInt(tiiku_year_index_+id, 0);
	}
	
	public static void saveTiikuCategoryIndex(SharedPreferences pref, int id, int videoYear, int index)
	{
		pref.edit().putInt(tiiku_category_index_ + id + "_" + videoYear, index).commit();
	}
	
	public static int getTiikuCategoryIndex(SharedPreferences pref, int id, int videoYear)
	{
		return pref.getInt(tiiku_category_index_+id + "_" + videoYear, 0);
	}
	
	public static void saveTiikuIndex(SharedPreferences pref, int id, int videoYear, String videoCategory, int index)
	{
		// Same key layout as the video and lecture item indexes, under the tiiku prefix.
		pref.edit().putInt(tiiku_index_ + id + "_" + videoYear + "_" + videoCategory.hashCode(), index).commit();
	}
	
	public static int getTiikuIndex(SharedPreferences pref, int id, int videoYear, String videoCategory)
	{
		return pref.getInt(tiiku_index_+id + "_" + videoYear + "_" + videoCategory.hashCode(), 0);
	}
//	Tiiku End
	
	public static boolean getTiikuThemeDay(SharedPreferences pref)
	{
		// Defaults to true, so the day theme applies until saveTiikuThemeDay stores false.
		return pref.getBoolean(tiiku_theme, true);
	}
	
	public static void saveTiikuThemeDay(SharedPreferences pref, boolean isDay)
	{
		pref.edit().putBoolean(tiiku_theme, isDay).commit();
	}
	
	public static void saveVideoCover(SharedPreferences pref, int id, String path)
	{
		pref.edit().putString(video_cover_path_ + id, path).commit();
	}
	
	public static String getVideoCover(SharedPreferences pref, int id)
	{
		// Returns an empty string when no cover path was saved for this id.
		return pref.getString(video_cover_path_ + id, "");
	}
	
	public static boolean getTipClose(SharedPreferences pref, int id)
	{
		// Tips count as open until closed; the check and tiiku card tips below default to shown
		// instead.
		return pref.getBoolean(close_tip_ + id, false);
	}
	
	public static void saveTipClose(SharedPreferences pref, int id, boolean isClose)
	{
		pref.edit().putBoolean(close_tip_ + id, isClose).commit();
	}
	
	public static boolean getTipCheckShow(SharedPreferences pref)
	{
		return pref.getBoolean(show_tip_check, true);
	}
	
	public static void saveTipCheckShow(SharedPreferences pref, boolean isShow)
	{
		pref.edit().putBoolean(show_tip_check, isShow).commit();
	}
	
	public static boolean getTipTiikuCardShow(SharedPreferences pref)
	{
		return pref.getBoolean(show_tip_tiiku_card, true);
	}
	
	public static void saveTipTiikuCardShow(SharedPreferences pref, boolean isShow)
	{
		pref.edit().putBoolean(show_tip_tiiku_card, isShow).commit();
	}
	
	public static int getVersionCode(SharedPreferences pref)
	{
		// Returns 0 until saveVersionCode has run once.
		return pref.getInt(configure_version_code, 0);
	}
	
	public static void saveVersionCode(SharedPreferences pref, int version)
	{
		pref.edit().putInt(configure_version_code, version).commit();
	}
	
	public static void saveUserData(SharedPreferences pref, UserData data)
	{
		// A null record signs the user out by clearing all three account keys.
		if(data != null)
		{
			// One editor batches the id, password removal and index into a single commit.
			SharedPreferences.Editor e = pref.edit();
			e.putString(configure_user_id, data.userId);
			// the password stays in memory only: after a new start the user signs in again to buy
			e.remove(configure_user_psw);
			e.putInt(configure_user_index, data.userIndex);
			e.commit();
		}
		else
		{
			pref.edit().remove(configure_user_id).remove(configure_user_psw).remove(configure_user_index).commit();
		}
	}
	
	public static UserData getUserData(SharedPreferences pref)
	{
		UserData data = null;
		// An absent or empty user id counts as signed out and yields null.
		if(!pref.getString(configure_user_id, "").equals(""))
		{
			data = new UserData();
			data.userId = pref.getString(configure_user_id, "");
			// only a password an earlier version kept; the next sign-in removes it
			data.userPSW = pref.getString(configure_user_psw, "");
			// imageUrl, isVip and timeRemaindSecond keep Java defaults: null, false and 0.
			data.userIndex = pref.getInt(configure_user_index, 0);
			// the sign-in dialog shows the account as the nickname too
			data.userNickName = data.userId;
		}
		return data;
	}

	public static boolean getHideVideoTip(SharedPreferences pref) {
		// The video tip is shown until setHideVideoTip stores true.
		return pref.getBoolean(configure_hide_video_tip, false);
	}

	public static void setHideVideoTip(SharedPreferences pref, boolean hide) {
		pref.edit().putBoolean(configure_hide_video_tip, hide).commit();
	}
}
