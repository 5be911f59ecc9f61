/*
 * One class through which the app reads version settings: each field copies the same-named field
 * of CategoryConfigure or BuildConfigure. Reading a non-constant static field of another class
 * first initializes that class, so these copies get that class's initialized values. Non-final
 * fields here are independent copies, and reassigning one or its source later leaves the other
 * unchanged.
 */
package com.garvador.app.Ministudy.Version;

public class VersionConfig {

	/**
	 * CategoryConfigure's field is a constant expression, so this one is too and is inlined into
	 * the classes that use it.
	 */
	public static final boolean configure_enable_ppt = CategoryConfigure.configure_enable_ppt;
	// 每月子分类价格
	public static final float configure_price_signle = CategoryConfigure.configure_price_signle;
	// 通用分类id
	public static final String configure_sub_category_ids = CategoryConfigure.configure_sub_category_ids;

	// 存储的SD卡路径
	public static final String configure_video_download_local_prefix = CategoryConfigure.configure_video_download_local_prefix;
	// 下载的http路径(切换回ftp)
	public static final boolean configure_download_http = CategoryConfigure.configure_download_http;
	// ftp和http的前缀不同
	public static final String configure_video_download_ftp_prefix = CategoryConfigure.configure_video_download_ftp_prefix;
	/**
	 * Non-final; it holds the prefix as read when this class initialized.
	 */
	public static String video_img_prefix = CategoryConfigure.video_img_prefix;

	// 检查在SD卡上的讲义文件
	public static final String configure_lecture_check_on_sd = CategoryConfigure.configure_lecture_check_on_sd;
	public static final String configure_lecture_sd_path = CategoryConfigure.configure_lecture_sd_path;
	public static final String configure_lecture_web_path = CategoryConfigure.configure_lecture_web_path;

	public static final String configure_lecture_downlaod_server = CategoryConfigure.configure_lecture_downlaod_server;
	public static final String configure_lecture_downlaod_server_name = CategoryConfigure.configure_lecture_downlaod_server_name;
	public static final String configure_lecture_downlaod_server_psw = CategoryConfigure.configure_lecture_downlaod_server_psw;
	public static final String configure_lecture_download_ftp_path = CategoryConfigure.configure_lecture_download_ftp_path;
	public static final String configure_lecture_download_http_prefix = CategoryConfigure.configure_lecture_download_http_prefix;
	/**
	 * All three are null and are copied through unchanged.
	 */
	public static final String ministudy_course_online_path = CategoryConfigure.ministudy_course_online_path;
	public static final String ministudy_course_local_path = CategoryConfigure.ministudy_course_local_path;
	public static final String ministudy_course_cache_path = CategoryConfigure.ministudy_course_cache_path;
	public static String configure_unupload_record = CategoryConfigure.configure_unupload_record;

	// 云服务设置
	public static String configure_cc_uid_ministudy = CategoryConfigure.configure_cc_uid_ministudy;
	/**
	 * A copy of a copy: it takes CategoryConfigure.configure_cc_uid, which was itself taken from
	 * configure_cc_uid_ministudy, so changing either source after initialization has no effect
	 * here.
	 */
	public static String configure_cc_uid = CategoryConfigure.configure_cc_uid;
	/**
	 * A non-final enum copy that starts as SNS_JC.
	 */
	public static CategoryConfig.SNS_TYPE configure_sns_type = CategoryConfigure.configure_sns_type;

	/**
	 * JC has ordinal 1 in CATEGORY_ID, so the id is 1 + 1 = 2, and reordering that enum changes
	 * it. Because it is built from ordinal(), it is not a compile-time constant.
	 */
	public static final int configure_category_id = CategoryConfigure.configure_category_id;

	// 构建设置的副本
	public static int configure_max_download = BuildConfigure.configure_max_download;
	public static int configure_max_download_vip = BuildConfigure.configure_max_download_vip;
	/**
	 * Starts at 10 * 60 * 60 = 36000 seconds, which is ten hours.
	 */
	public static int configure_max_video_play_second = BuildConfigure.configure_max_video_play_second;
	/**
	 * The boolean switches below start with BuildConfigure's values; for example,
	 * configure_close_highso is true and configure_hide_download is false.
	 */
	public static boolean configure_is_not_ministudy = BuildConfigure.configure_is_not_ministudy;
	public static boolean configure_close_highso = BuildConfigure.configure_close_highso;
	public static boolean configure_force_signup = BuildConfigure.configure_force_signup;
	public static boolean configure_show_vip_info = BuildConfigure.configure_show_vip_info;
	public static boolean configure_show_navigation_activity = BuildConfigure.configure_show_navigation_activity;
	public static boolean configure_enable_push_notification = BuildConfigure.configure_enable_push_notification;
	public static boolean configure_force_phone_sign_up = BuildConfigure.configure_force_phone_sign_up;
	public static boolean configure_hide_download = BuildConfigure.configure_hide_download;
	public static boolean configure_is_all_free = BuildConfigure.configure_is_all_free;
	public static boolean configure_enable_sign = BuildConfigure.configure_enable_sign;
	public static boolean configure_is_duia = BuildConfigure.configure_is_duia;
	public static boolean configure_count_time = BuildConfigure.configure_count_time;
}
