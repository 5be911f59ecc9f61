/*
 * Drives the login dialog of a MainActivity built for each test. open() shows the dialog through
 * onSignIn, and ok() fills both fields and presses the positive button. Replies from the server
 * are awaited by polling the main looper.
 */
package com.garvador.app.Ministudy.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.garvador.app.Ministudy.Data.UserManager;
import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Tiiku.JC.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register and sign in through the dialog as MainActivity shows it (isLogin true = register). */
@RunWith(RobolectricTestRunner.class)
public class LogInDialogFragmentTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		MainActivity.initFirstRun(RuntimeEnvironment.getApplication());
		server.StandIn.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AlertDialog open() {
		activity.onSignIn();
		// Running the main looper commits the fragment transaction, so the dialog exists and can
		// be fetched by its login tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ((LogInDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login")).getDialog();
	}

	private static void ok(AlertDialog dialog, String name, String password) {
		((EditText) dialog.findViewById(R.id.dialog_editText_email)).setText(name);
		((EditText) dialog.findViewById(R.id.dialog_editText_password)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Work that the click posts to the main thread runs before the caller asserts; replies
		// that come over the network still need waiting for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about 5 s, give the thread that contacts the server time to
		// answer; if the toast never comes, the assert then reports what was shown.
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerSignsInAndRefusesTheSameNameAndAWrongPassword() throws Exception {
		AlertDialog dialog = open();
		// The switch turns the dialog to registering before the first confirm.
		dialog.findViewById(R.id.dialog_button_switch).performClick();
		ok(dialog, "new@mail.example", "pw");
		// Polled the same way as waitForToast, until the registration has set userData.
		for (int i = 0; i < 100 && activity.userData == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The signed-in user's index must equal the id the server returns for the same name and
		// password.
		assertEquals(new UserManager().userVerification("new@mail.example", "pw").id, activity.userData.userIndex);
		assertTrue(!dialog.isShowing());

		dialog = open();
		dialog.findViewById(R.id.dialog_button_switch).performClick();
		ok(dialog, "new@mail.example", "other");
		waitForToast("用户名已被使用");
		assertTrue(dialog.isShowing());

		// Switching again returns to signing in, so the wrong password is checked as a sign-in and
		// not as a second registration.
		dialog.findViewById(R.id.dialog_button_switch).performClick();
		ok(dialog, "new@mail.example", "wrong");
		waitForToast("账号或密码错误");
		assertTrue(dialog.isShowing());
	}

	@Test
	public void anEmptyNameAndNoNetworkAreCaughtByTheDialog() throws Exception {
		AlertDialog dialog = open();
		dialog.findViewById(R.id.dialog_button_switch).performClick();
		ok(dialog, "", "pw");
		// The empty name is refused without any waiting, so this check runs before any request is
		// sent.
		assertEquals(activity.getString(R.string.string_user_email_error), ShadowToast.getTextOfLatestToast());

		// With no active network, the dialog refuses before contacting the server and stays open.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ok(dialog, "someone@mail.example", "pw");
		assertEquals(activity.getString(R.string.string_user_center_no_network), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(activity.userData);
	}
}
