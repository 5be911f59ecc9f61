/*
 * Activity that, on creation, sends one registration request with fixed sample values through
 * UserManager on a background task. It then shows either the returned user's fields or
 * UserManager's error text in a single TextView.
 */
package com.garvador.app.Ministudy.HaixueWebService;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.garvador.app.Ministudy.Data.User;
import com.garvador.app.Ministudy.Data.UserManager;

public class MainActivity extends Activity {

	private TextView textViewInfo;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The task starts before textViewInfo is bound, which works because onPostExecute runs on
		// the main thread only after onCreate returns.
		new UserAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		textViewInfo = (TextView)findViewById(R.id.textViewInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	private class UserAsyncTask extends AsyncTask<String, Integer, User>{
		
		private UserManager userManager;
		@Override
		protected void onPreExecute() {
			// Created here on the main thread and reused in onPostExecute, where getErrorInfo
			// explains a null result.
			userManager = new UserManager();
		}

		@Override
		protected User doInBackground(String... arg0) {

			return userManager.userReg("sample＠mail.example", "123456", "test", 9);
		}

		@Override
		protected void onPostExecute(User result) {
			if(result!=null)
				textViewInfo.setText(
					result.headImg + "\n"
				  + result.id + "\n"
				  + result.nickName + "\n"
				  + result.category + "\n"
				  + result.vip
				);
			else
				textViewInfo.setText(userManager.getErrorInfo());
		}
	}

}
