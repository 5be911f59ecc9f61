/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), an outside feedback
 * service. There is no feedback server: sync finds no replies and no feedback screen opens.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
