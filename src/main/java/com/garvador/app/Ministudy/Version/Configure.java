/*
 * String keys and names shared across the app: preference keys, preference-file names, online
 * parameter keys, a package-style name and event names. Most values equal their field names, but
 * not all, and configure_unupload_record holds the same text as CategoryConfigure's field of that
 * name. The final fields are compile-time constants that Java copies into every class using them,
 * so changing one means recompiling those classes. Non-final fields can be reassigned at runtime,
 * which changes the key for every later reader.
 */
package com.garvador.app.Ministudy.Version;

public class Configure {

	// preference parameter
	public static String configure_video_like_ = "configure_video_like_";
	// preference parameter
	public static String configure_video_dislike_ = "configure_video_dislike_";
	// preference parameter
	public static String configure_video_download_ = "configure_video_download_";
	// preference parameter
	public static String configure_video_last_play = "configure_video_last_play";
	// preference parameter
	public static String configure_video_last_play_ = "configure_video_last_play_";
	/**
	 * Each value here equals its field name. configure_video_last_play and
	 * configure_video_last_play_ differ only by the trailing underscore, so they name separate
	 * entries and must not be swapped.
	 */
	public static String configure_video_last_play_local_path = "configure_video_last_play_local_path";
	public static String configure_video_last_play_download_prefix = "configure_video_last_play_download_prefix";
	public static String configure_video_last_play_ministudy_course_online_path = "configure_video_last_play_ministudy_course_online_path";
	public static String configure_video_last_play_ministudy_course_local_path = "configure_video_last_play_ministudy_course_local_path";
	// preference parameter
	public static String configure_try_begin = "configure_try_begin";
	// preference parameter
	public static String configure_video_view_ = "configure_video_view_";
	// preference parameter
	public static String configure_tiiku_view_ = "configure_tiiku_view_";
	// preference parameter
	public static String configure_unupload_record = "configure_unupload_time";
	/**
	 * These are three separate keys; configure_igetui_info is also the start of the other two
	 * names.
	 */
	public static String configure_igetui_info_read = "configure_igetui_info_read";
	public static String configure_igetui_info_time = "configure_igetui_info_time";
	public static String configure_igetui_info = "configure_igetui_info";

	// preference
	public static final String configure_alert_time = "configure_alert_time";

	// preference
	public static final String configure_show_navigation = "configure_show_navigation";
	// preference
	public static final String configure_theme_light = "configure_theme_light";
	// preference
	public static final String configure_is_first_run = "configure_is_first_run";
	// parameter关闭接口
	public static final String ONLINE_PARAM_CLOSE_HIGHSO = "CLOSE_HIGHSO";
	// parameter月价格
	public static final String ONLINE_PARAM_PRICE_MONTH_SINGLE = "PRICE_MONTH_SINGLE";
	// parameter广告价格
	public static final String ONLINE_PARAM_PRICE_AD = "PRICE_AD";
	// parameter月时间
	public static final String ONLINE_PARAM_MONTH_DAYS = "MONTH_DAYS";
	// parameter用户免费使用天数
	public static final String ONLINE_PARAM_USER_FREE_DAYS = "USER_FREE_DAYS";
	// parameter用户免费使用广告
	public static final String FREE_TO_USE_AD = "FREE_TO_USE_AD";
	// parameter用户免费使用随身学
	public static final String FREE_TO_USE_MINISTUDY_COURSE = "FREE_TO_USE_MINISTUDY_COURSE";
	// parameter服务器地址
	public static final String ONLINE_PARAM_LECTURE_SERVER = "LECTURE_DOWNLOAD_SERVER";
	// parameter服务器用户名
	public static final String ONLINE_PARAM_LECTURE_SERVER_NAME = "SERVER_NAME";
	// parameter服务器密码
	public static final String ONLINE_PARAM_LECTURE_SERVER_PSW = "SERVER_PSW";
	// parameter服务器WEB地址
	public static final String ONLINE_PARAM_LECTURE_WEB_URL = "LECTURE_WEB_URL";

	// parameter QQ群key
	public static final String ONLINE_PARAM_QQ_GROUP_KEY = "QQ_GROUP_KEY";
	// parameter QQ群号
	public static final String ONLINE_PARAM_QQ_GROUP_NO = "QQ_GROUP_NO";
	// parameter QQ消息
	public static final String ONLINE_PARAM_QQ_GROUP_MESSAGE = "QQ_GROUP_MESSAGE";
	// parameter QQ标题
	public static final String ONLINE_PARAM_QQ_GROUP_TITLE = "QQ_GROUP_TITLE";
	// parameter QQ菜单
	public static final String ONLINE_PARAM_QQ_GROUP_MENU = "QQ_GROUP_MENU";

	// user id
	public static String configure_user_id = "configure_user_id";
	// psw
	public static String configure_user_psw = "configure_user_psw";
	// user index
	public static String configure_user_index = "configure_user_index";
	// shared pref
	public static String configure_shared_pref = "configure";

	// alarm
	public static final String configure_umeng_event_page_alarm = "PAGE_ALARM";
	/**
	 * Field and value spellings can differ: configure_umeng_event_downlaod_lecture below holds
	 * DOWNLOAD_LECTURE, so refer to events through these fields rather than retyping names.
	 */
	public static final String configure_umeng_event_page_exit = "PAGE_EXIT";

	public static final String configure_umeng_event_view_tiiku = "VIEW_TIIKU";

	public static final String configure_umeng_event_view_tiiku_count = "VIEW_TIIKU_COUNT";

	public static final String configure_umeng_event_page_mark_tiiku = "PAGE_MARK_TIIKU";
	/**
	 * PAGE_MARK_TIIKU, PAGE_ERROR_TIIKU and PAGE_TIIKU_NOTES put TIIKU at different ends, so copy
	 * values exactly.
	 */
	public static final String configure_umeng_event_page_error_tiiku = "PAGE_ERROR_TIIKU";
	public static final String configure_umeng_event_page_tiiku_notes = "PAGE_TIIKU_NOTES";

	public static final String configure_umeng_event_page_yesterday_error = "PAGE_YESTERDAY_ERROR";
	public static final String configure_umeng_event_page_tiiku_calendar = "PAGE_TIIKU_CALENDAR";

	public static final String configure_umeng_event_page_test_shuffle = "PAGE_TEST_SHUFFLE";
	public static final String configure_umeng_event_page_social_group = "PAGE_SOCIAL_GROUP";
	/**
	 * PLAY_VIDEO is distinct from CLICK_PLAY, LAST_PLAY and SELECT_PLAY further down; each is its
	 * own event name.
	 */
	public static final String configure_umeng_event_play_video = "PLAY_VIDEO";

	public static final String configure_umeng_event_open_tiiku = "OPEN_TIIKU";

	public static final String configure_umeng_event_view_lecture = "VIEW_LECTURE";

	public static final String configure_umeng_event_view_lecture_online = "VIEW_LECTURE_ONLINE";

	public static final String configure_umeng_event_downlaod_lecture = "DOWNLOAD_LECTURE";

	public static final String configure_umeng_event_slide_open = "SLIDE_OPEN";

	/**
	 * This is a package-style name rather than a preference key or an event name.
	 */
	public static final String configure_countdown_package = "com.garvador.app.ExamCountDown";

	/**
	 * The value is shared_pref, which is distinct from configure_shared_pref with value configure,
	 * so the two are not interchangeable.
	 */
	public static final String shared_pref = "shared_pref";

	/**
	 * BUY, BUY_SUCCESS and BUY_FAILD are three separate names; the failure values are spelled
	 * BUY_FAILD and PAY_FAILD, and any match must use that exact text.
	 */
	public static final String buy_umeng_event_configure = "BUY";

	public static final String switch_play_umeng_event_configure = "SWITCH_PLAY";

	public static final String note_umeng_event_configure = "NOTE";
	public static final String mark_umeng_event_configure = "MARK";
	public static final String theme_umeng_event_configure = "THEME";

	public static final String click_play_umeng_event_configure = "CLICK_PLAY";
	/**
	 * The field coure_play_length_umeng_event_configure holds COURSE_PLAY_LENGTH, so the field
	 * spelling and the value differ.
	 */
	public static final String coure_play_length_umeng_event_configure = "COURSE_PLAY_LENGTH";
	/**
	 * ppt_play_length and video_play_length lack the _umeng_event_configure ending but still hold
	 * uppercase event-style names.
	 */
	public static final String ppt_play_length = "PPT_PLAY_LENGTH";
	public static final String click_play_last_umeng_event_configure = "LAST_PLAY";
	public static final String click_play_select_umeng_event_configure = "SELECT_PLAY";

	/**
	 * VIEW_VIDEO_LENGTH and VIDEO_PLAY_LENGTH below are separate names, as are the lecture and
	 * tiiku length names.
	 */
	public static final String view_video_length_umeng_event_configure = "VIEW_VIDEO_LENGTH";
	public static final String video_play_length = "VIDEO_PLAY_LENGTH";
	public static final String view_lecture_length_umeng_event_configure = "VIEW_LECTURE_LENGTH";
	public static final String view_tiiku_length_umeng_event_configure = "VIEW_TIIKU_LENGTH";
	/**
	 * USER_CENTER and FUNCTION_USER_CENTER further down are two distinct names.
	 */
	public static final String user_center_umeng_event_configure = "USER_CENTER";

	public static final String buy_success_umeng_event_configure = "BUY_SUCCESS";
	public static final String buy_faild_umeng_event_configure = "BUY_FAILD";
	public static final String to_vip_umeng_event_configure = "TO_VIP";

	/**
	 * FUNCTION_USE is separate from the per-feature FUNCTION_ names that follow and from
	 * FUNCTION_USER_CENTER.
	 */
	public static final String function_use_umeng_event_configure = "FUNCTION_USE";
	public static final String function_tiiku_umeng_event_configure = "FUNCTION_TIIKU";
	public static final String function_video_umeng_event_configure = "FUNCTION_VIDEO";
	public static final String function_lecture_umeng_event_configure = "FUNCTION_LECTURE";
	public static final String function_mark_umeng_event_configure = "FUNCTION_MARK";
	public static final String function_error_umeng_event_configure = "FUNCTION_ERROR";
	public static final String change_info_umeng_event_configure = "CHANGE_INFO";

	public static final String theme_change_umeng_event_configure = "THEME_CHANGE";
	public static final String change_tiiku_umeng_event_configure = "CHANGE_TIIKU";
	public static final String function_user_center_umeng_event_configure = "FUNCTION_USER_CENTER";

	public static final String pay_success_umeng_event_configure = "PAY_SUCCESS";
	public static final String pay_faild_umeng_event_configure = "PAY_FAILD";
	public static final String pay_no_alipay_umeng_event_configure = "PAY_NO_ALIPAY";
	/**
	 * These field names drop the _umeng_event_configure ending, and their values read SWITCH_TO_
	 * rather than the field's switch_play_to_ wording.
	 */
	public static final String switch_play_to_ppt = "SWITCH_TO_PPT";
	public static final String switch_play_to_video = "SWITCH_TO_VIDEO";
}
