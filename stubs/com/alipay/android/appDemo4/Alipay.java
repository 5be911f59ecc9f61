/*
 * Stand-in for the Alipay payment wrapper (com.alipay.android.appDemo4.Alipay) over the Alipay
 * mobile payment service, which cannot be had here. Every payment answers unpaid (payFaild).
 * Only tests set paid: a payment then succeeds, after the order has been reported paid to the
 * app's server the way the payment service tells a merchant's server:
 * POST {Server.hostAddr}/Trade/Order/Notify, form body
 * orderNo=<order>&total_fee=<fee>&trade_status=TRADE_FINISHED.
 */
package com.alipay.android.appDemo4;

import android.app.Activity;
import android.os.AsyncTask;

import com.garvador.app.Tiiku.Utils.Restlet.Main.Server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Alipay {

	public interface OnAlipayListener {
		void configureFaild();

		void payBegin();

		void paySuccess();

		void payFaild(String error);
	}

	// Set only by tests.
	public static boolean paid = false;

	private OnAlipayListener onAlipayListener;

	public Alipay(Activity activity) {
	}

	public void setOnAlipayListener(OnAlipayListener listener) {
		onAlipayListener = listener;
	}

	public void pay(Activity activity, int outTradeNo, String subject, String userId, String totalFee) {
		if (!paid) {
			onAlipayListener.payFaild("支付未完成");
			return;
		}
		onAlipayListener.payBegin();
		new NotifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, outTradeNo + "", totalFee);
	}

	// The payment service's notice to the merchant's server; the payer's side succeeds whatever
	// the server answers.
	private class NotifyTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				String body = "orderNo=" + URLEncoder.encode(params[0], "UTF-8")
						+ "&total_fee=" + URLEncoder.encode(params[1], "UTF-8")
						+ "&trade_status=TRADE_FINISHED";
				URL url = new URL(Server.hostAddr + "/Trade/Order/Notify");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
				conn.getResponseCode();
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onAlipayListener.paySuccess();
		}
	}
}
