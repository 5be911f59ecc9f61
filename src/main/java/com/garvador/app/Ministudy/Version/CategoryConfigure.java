/*
 * Settings for the JC category. Private *_jc fields hold storage paths, server addresses and
 * logins, and public generic-named constants copy them, so other code reads one name whichever
 * category fields back it. VersionConfig copies these again. Local paths are built from the
 * external storage directory when the class initializes.
 */
package com.garvador.app.Ministudy.Version;

import android.os.Environment;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

public class CategoryConfigure {

	public static final boolean configure_enable_ppt = false;
	// 每月子分类价格
	public static final float configure_price_signle = 4.99f;
	// 通用分类id
	public static final String configure_sub_category_ids = "1,2";

	// 存储的SD卡路径
	private static final String configure_video_download_local_prefix_jc = Environment.getExternalStorageDirectory().getPath() + "/tiiku/jc/video/";
	// 下载的http路径(切换回ftp)
	public static final boolean configure_download_http = true;
	// ftp和http的前缀不同
	public static final String configure_video_download_ftp_prefix = ServerSetting.url("http://mobiledown.example/tiiku/jc/video/");
	private static final String configure_video_download_http_prefix_jc = ServerSetting.url("http://mobiledown.example/tiiku/jc/video/");
	/**
	 * Non-final, so it can be reassigned at runtime, but VersionConfig keeps the value it saw when
	 * it initialized.
	 */
	public static String video_img_prefix = ServerSetting.url("http://mobiimg.example/videoimg/cpa/");

	// 检查在SD卡上的讲义文件
	private static String configure_lecture_check_on_sd_jc = Environment.getExternalStorageDirectory().getPath() + "/tiiku/jc/";
	private static String configure_lecture_sd_path_jc = Environment.getExternalStorageDirectory().getPath() + "/tiiku/jc/lecture/";
	private static String configure_lecture_web_path_jc = ServerSetting.url("http://203.0.113.10:8080/tiiku/jc/lecture/");

	/**
	 * Host, login and remote path for lecture downloads, which are exposed below under generic
	 * names.
	 */
	private static String configure_lecture_downlaod_server_jc = ServerSetting.host("203.0.113.10");
	private static String configure_lecture_downlaod_server_name_jc = "demo_user";
	private static String configure_lecture_downlaod_server_psw_jc = "YOUR_SERVER_PASSWORD";
	private static String configure_lecture_download_ftp_path_jc = "/tiiku/jc/lecture/";
	private static String configure_lecture_download_http_prefix_jc = ServerSetting.url("http://mobiledown.example/ministudy/lecture/jc/");

	/**
	 * The private *_jc fields must stay declared above these, because static initializers run in
	 * textual order and a forward reference by simple name does not compile.
	 */
	public static final String configure_lecture_check_on_sd = configure_lecture_check_on_sd_jc;
	public static final String configure_lecture_sd_path = configure_lecture_sd_path_jc;
	public static final String configure_lecture_web_path = configure_lecture_web_path_jc;
	public static final String configure_lecture_downlaod_server = configure_lecture_downlaod_server_jc;
	public static final String configure_lecture_downlaod_server_name = configure_lecture_downlaod_server_name_jc;
	public static final String configure_lecture_downlaod_server_psw = configure_lecture_downlaod_server_psw_jc;
	public static final String configure_lecture_download_ftp_path = configure_lecture_download_ftp_path_jc;
	public static final String configure_lecture_download_http_prefix = configure_lecture_download_http_prefix_jc;
	public static final String configure_video_download_local_prefix = configure_video_download_local_prefix_jc;
	/**
	 * These paths are null for this category, so readers must handle a null course path.
	 */
	public static final String ministudy_course_online_path = null;
	public static final String ministudy_course_local_path = null;
	public static final String ministudy_course_cache_path = null;
	/**
	 * Same text as Configure.configure_unupload_record, so both names refer to one preference key.
	 */
	public static String configure_unupload_record = "configure_unupload_time";

	// 云服务设置
	public static String configure_cc_uid_ministudy = "YOUR_CC_UID";
	/**
	 * Copied at class initialization, so reassigning configure_cc_uid_ministudy later leaves this
	 * field unchanged.
	 */
	public static String configure_cc_uid = configure_cc_uid_ministudy;
	public static CategoryConfig.SNS_TYPE configure_sns_type = CategoryConfig.SNS_TYPE.SNS_JC;
	// 当前分类号
	public static final int configure_category_id = CategoryConfig.CATEGORY_ID.JC.ordinal() + 1;
}
