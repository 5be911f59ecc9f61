/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), an outside
 * analytics service. It records nothing and has no online parameters: getConfigParams
 * answers "" for every key, as the SDK does for a key that is not set.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEventBegin(Context context, String eventId) {
	}

	public static void onEventBegin(Context context, String eventId, String label) {
	}

	public static void onEventEnd(Context context, String eventId) {
	}

	public static void onEventEnd(Context context, String eventId, String label) {
	}

	public static void onEventDuration(Context context, String eventId, String label, long duration) {
	}
}
