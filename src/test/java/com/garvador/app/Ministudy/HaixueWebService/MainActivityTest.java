/*
 * Starts the server, then builds the web service demo's MainActivity twice and compares the text
 * each instance shows in textViewInfo.
 */
package com.garvador.app.Ministudy.HaixueWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;

/** The web service demo registers its sample user on the server stand-in and shows it; a second start is refused. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void registersTheSampleUserOnceAndShowsIt() throws Exception {
		StandIn.start();
		String first = shown();
		// The first run shows five lines: null, a number, null, 9 and 0.
		assertTrue(first, first.matches("(?s)null\n\\d+\nnull\n9\n0"));
		assertEquals("用户名已被使用", shown());
	}

	private static String shown() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView info = (TextView) activity.findViewById(R.id.textViewInfo);
		// Polls up to 100 times at 50 ms each until the activity has written its answer.
		for (int i = 0; i < 100 && info.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return info.getText().toString();
	}
}
