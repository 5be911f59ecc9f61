/*
 * Starts the splash screen and checks that it prepares the question bank, clears the first-run
 * flag and goes on to MainActivity.
 */
package com.garvador.app.Ministudy.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** Runs the main looper until the splash has started its next activity. */
	static Intent waitForNextActivity(android.app.Activity activity) throws InterruptedException {
		// Polls up to 200 times with 50 ms sleeps, about ten seconds, so background setup can
		// finish; null means nothing was started, which the test's assertNotNull reports.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void splashRestoresTheQuestionBankAndOpensTheMainScreen() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = waitForNextActivity(welcome);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(MainActivity.isFirstRun(welcome));
		assertFalse(Configure.getSharedPreferences(welcome).getBoolean(Configure.first_run_flag, true));
		// The restored database lists exactly two subjects, in this order.
		assertEquals(Arrays.asList("会计基础", "财经法规"), new TiikuManager(RuntimeEnvironment.getApplication()).getSubCategorys());
	}
}
