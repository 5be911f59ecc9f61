/*
 * Build-wide switches and limits. The fields are non-final and can be reassigned at runtime, but
 * VersionConfig copies each one once when it initializes, so later changes here do not reach its
 * copies.
 */
package com.garvador.app.Ministudy.Version;

public class BuildConfigure {

	// 最大下载数
	public static int configure_max_download = 10;
	/**
	 * The VIP cap is twice the ordinary cap of 10.
	 */
	public static int configure_max_download_vip = 20;
	// 最大视频时间
	public static int configure_max_video_play_second = 10 * 60 * 60;
	// 是否不是随身学版本
	public static boolean configure_is_not_ministudy = false;
	// 是否关闭该接口
	public static boolean configure_close_highso = true;
	// 是否强制注册
	public static boolean configure_force_signup = false;
	// 是否显示VIP信息
	public static boolean configure_show_vip_info = true;
	// 导航入口
	public static boolean configure_show_navigation_activity = false;
	// 是否开启推送
	public static boolean configure_enable_push_notification = false;
	// 强制手机号注册
	public static boolean configure_force_phone_sign_up = false;
	// 隐藏下载功能
	public static boolean configure_hide_download = false;
	// 都免费
	public static boolean configure_is_all_free = false;
	// 显示签到功能
	public static boolean configure_enable_sign = true;
	public static boolean configure_is_duia = false;
	public static boolean configure_count_time = true;
}
