/*
 * Tests ToVipActivity for a freshly registered user, opened with the extras MainActivity passes.
 * openBuyList() registers the user, starts the screen and presses buy on the information page.
 * tab() then picks month tabs per subject row while the tests read the rendered total. The static
 * Alipay.paid flag decides whether a payment completes, and is reset after every test. StandIn is
 * started once for the class, before the pay tests' server calls and the day-count checks.
 */
package com.garvador.app.Ministudy.UserCenter.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.appDemo4.Alipay;
import com.garvador.app.Ministudy.Data.UserManager;
import com.garvador.app.Ministudy.Main.MainActivity;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.Utils.Restlet.Main.UserPurchase;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandIn;

/** The VIP screen as MainActivity opens it: information page, buy list, order and payment against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToVipActivityTest {

	private ToVipActivity activity;
	/**
	 * Index returned by registration; later passed as an extra and to getExpiredDayCount.
	 */
	private int userIndex;

	@BeforeClass
	public static void startServer() throws Exception {
		StandIn.start();
	}

	@After
	public void unpaid() {
		// Alipay.paid is static, so a paid test would otherwise leak success into later tests.
		Alipay.paid = false;
	}

	/** Registers a user, opens the VIP screen for them and presses the information page's buy control. */
	private void openBuyList(String name) {
		// appcompat's TintResources load drawable classes through the system class loader, which here finds
		// the uninstrumented framework: inflate ProgressBar's drawable once through the app's own resources.
		new ProgressBar(RuntimeEnvironment.getApplication());
		MainActivity.initFirstRun(RuntimeEnvironment.getApplication());
		// The registration result's id becomes the user index passed to the screen.
		userIndex = new UserManager().userReg(name, "", "pw", 2).id;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToVipActivity.class)
				.putExtra(ToVipActivity.key_user_id, name)
				.putExtra(ToVipActivity.key_user_password, "pw")
				.putExtra(ToVipActivity.key_user_index, userIndex);
		activity = Robolectric.buildActivity(ToVipActivity.class, intent).setup().get();
		activity.findViewById(R.id.vip_info_button_buy).performClick();
		// Runs work posted by the buy click so the price list is shown before any tab is picked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Selects tab (0 none, 1, 3, 6, 12 months) of the subject in row. */
	private void tab(int row, int tab) {
		ListView list = (ListView) activity.findViewById(R.id.listView_price);
		// Builds a cell with no convertView. Clicking it still changes the screen's total, as the
		// assertions show.
		View cell = list.getAdapter().getView(row, null, list);
		// Radio ids are taken as consecutive from radioButton1, so tab 0 is radioButton1 (none)
		// and tab 4 is radioButton1 + 4 (12 months).
		cell.findViewById(com.garvador.app.TabWidget.R.id.radioButton1 + tab).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each round so
		// results posted from other threads reach the UI. It returns the final check rather than
		// throwing.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return done.call();
	}

	@Test
	public void totalFollowsTheTabsAndTheirDiscounts() {
		openBuyList("total@mail.example");
		// The total the list opens with, before any tab is picked. The strings are compared whole,
		// so number formatting such as 0.0 is part of the check.
		assertEquals("总计：8.98元", text(R.id.user_center_buy_total_price));
		tab(0, 4);
		ListView list = (ListView) activity.findViewById(R.id.listView_price);
		TextView price = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView_VIP_2);
		// The 12-month tab on row 0 shows the original price 59.88 and the current price 29.94.
		assertEquals("原价59.88 现价29.94元", price.getText().toString());
		assertEquals("总计：34.43元", text(R.id.user_center_buy_total_price));
		tab(1, 2);
		assertEquals("总计：41.91元", text(R.id.user_center_buy_total_price));
		tab(0, 0);
		tab(1, 0);
		assertEquals("总计：0.0元", text(R.id.user_center_buy_total_price));

		// nothing chosen: no order, and Pay stays usable
		View pay = activity.findViewById(R.id.user_center_buy_button_pay);
		pay.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No toast at all shows that no order was attempted.
		assertNull(ShadowToast.getLatestToast());
		assertTrue(pay.isClickable());
	}

	@Test
	public void unpaidPurchaseFailsAndAddsNoDays() throws Exception {
		openBuyList("unpaid@mail.example");
		// The list is left as it opened, and Alipay.paid is false.
		activity.findViewById(R.id.user_center_buy_button_pay).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		}));
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(0, new UserPurchase().getExpiredDayCount(userIndex, 2, 1));
	}

	@Test
	public void paidPurchaseReturnsOkWithTheDaysBought() throws Exception {
		Alipay.paid = true;
		openBuyList("paid@mail.example");
		// Row 0 at tab 2, that is 3 months.
		tab(0, 2);
		activity.findViewById(R.id.user_center_buy_button_pay).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// Three months on row 0 give 93 days, 31 per month, and row 1, left as the list opened,
		// gives 31.
		assertEquals(93, new UserPurchase().getExpiredDayCount(userIndex, 2, 1));
		assertEquals(31, new UserPurchase().getExpiredDayCount(userIndex, 2, 2));
	}
}
