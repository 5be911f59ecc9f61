/*
 * Brings up the server once for the class, then drives UserManager, UserTime and UserPurchase over
 * HTTP and checks what they read back. One test also sends a raw request whose signature no longer
 * fits its text.
 */
package com.garvador.app.Ministudy.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvador.app.Tiiku.Utils.Restlet.Main.Server;
import com.garvador.app.Tiiku.Utils.Restlet.Main.UserPurchase;
import com.garvador.app.Tiiku.Utils.Restlet.Main.UserTime;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.Tools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import server.StandIn;

/** Sign-up, sign-in, VIP days and play time through the app's own classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandIn.start();
	}

	@Test
	public void registerThenSignIn() {
		UserManager manager = new UserManager();
		User user = manager.userReg("reg@mail.example", "", "pw1", 2);
		assertNotNull(user);
		// The same name again returns null and leaves the duplicate-name message in getErrorInfo.
		assertNull(manager.userReg("reg@mail.example", "", "other", 2));
		assertEquals("用户名已被使用", manager.getErrorInfo());
		assertEquals(user.id, manager.userVerification("reg@mail.example", "pw1").id);
		assertNull(manager.userVerification("reg@mail.example", "wrong"));
		assertEquals("账号或密码错误", manager.getErrorInfo());
	}

	@Test
	public void vipDaysAndPlayTimeComeFromWhatTheServerHolds() {
		UserManager manager = new UserManager();
		User user = manager.userReg("time@mail.example", "", "pw", 2);
		assertTrue(new UserTime().playLength(user.id, 2, "CC0001", 120));
		manager.getUserVIPData(user, 2, 1);
		// With no purchased days, the figure is the 120 played seconds taken as negative.
		assertEquals(-120, user.totalTimeSecond);

		assertTrue(new UserPurchase().addMoreDate("time@mail.example", "pw", 2, "1", 31));
		manager.getUserVIPData(user, 2, 1);
		// 31 days are 2,678,400 s; less the 120 played seconds that is 2,678,280, above the
		// 2,592,000 of 30 days.
		assertTrue(user.totalTimeSecond >= 30L * 24 * 60 * 60);
		manager.getUserVIPData(user, 2, 2);
		// Days added under "1" do not count when the third argument is 2, which leaves only the
		// played seconds.
		assertEquals(-120, user.totalTimeSecond);
	}

	@Test
	public void aTamperedSignatureIsRefused() throws Exception {
		String url = Server.hostAddr + "/UserTime/PlayLength?index=1&cid=2&vid=CC0001&ym=201401&plen=5";
		// The signature covers the whole URL text, host included, and is appended after it as the
		// last parameter.
		String signed = url + "&signature=" + Tools.getSignature(url, Tools.key);
		assertEquals(200, status(signed));
		// Changing plen after signing makes the signature wrong for the text, so the server
		// answers 403.
		assertEquals(403, status(signed.replace("plen=5", "plen=500")));
	}

	private static int status(String url) throws Exception {
		// getResponseCode reports 4xx codes instead of throwing, so the refusal can be compared.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}
}
