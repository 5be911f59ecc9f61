/*
 * Starts the StandIn server and reads user 1's total time, then opens the demo activity. It idles
 * the main looper until the info text fills in, and finally checks the message and the server's
 * new total. The activity's report is the only step between the two readings.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime;
import com.garvador.app.Utils.TiikuWebLibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;

/** The web library's demo reports 30 s of play time for user 1 to the server stand-in and shows the result. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void reportsPlayTimeAndShowsSuccess() throws Exception {
		StandIn.start();
		int before = new UserTime().getTotalTime(1, 1, 0);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView info = (TextView) activity.findViewById(R.id.textview_info);
		// Polls at most 100 times with 50 ms sleeps, about 5 s in all, idling the main looper each
		// round so the result posted from the background can reach the view; the loop stops as
		// soon as the text is non-empty.
		for (int i = 0; i < 100 && info.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("add time success", info.getText().toString());
		// A negative first reading counts as 0, so with none before the total must be exactly
		// 30000 ms, the 30 s reported.
		assertEquals(Math.max(before, 0) + 30000, new UserTime().getTotalTime(1, 1, 0));
	}
}
