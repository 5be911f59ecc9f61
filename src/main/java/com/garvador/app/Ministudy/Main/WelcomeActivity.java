/*
 * Splash screen that runs first-run or upgrade setup, pauses half a second, runs MainActivity.init
 * on a background thread, and then fades into MainActivity. Setup state lives in shared
 * preferences. The first-run flag and the stored version code are written only when
 * MainActivity.initFirstRun reports success, so a failed setup is tried again on the next launch.
 */
package com.garvador.app.Ministudy.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Tiiku.JC.R;

public class WelcomeActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_welcome);
		
		/*init for first run or upgrade*/
		if (MainActivity.isFirstRun(this)) {
			if (MainActivity.initFirstRun(this)) {
				SharedPreferences sharedPreferences = Configure.getSharedPreferences(this);
				sharedPreferences.edit().putBoolean(Configure.first_run_flag, false).commit();
			}
		} else {
			int currentVersionCode = getVersionCode(this);
			SharedPreferences sharedPreferences = Configure.getSharedPreferences(this);
			// An upgrade is detected when the installed version code differs from the saved one,
			// and initFirstRun then runs again.
			if (currentVersionCode != SharedPreferencesDataManager.getVersionCode(sharedPreferences)) {
				if (MainActivity.initFirstRun(this)) {
					SharedPreferencesDataManager.saveVersionCode(sharedPreferences, currentVersionCode);
				}
			}
		}
		
		// executeOnExecutor exists only from Honeycomb on, and from that version plain execute
		// runs tasks one after another; the thread pool lets this task start without waiting for
		// other queued tasks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new InitAsyncTask().execute();
		} else {
			new InitAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		
        PackageManager pm = context.getPackageManager();
        try {
        	PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
        	versionCode = pi.versionCode;  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionCode;
	}
	
	public class InitAsyncTask extends AsyncTask<String,Long,Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MainActivity.init(WelcomeActivity.this);
			// The result is always true, so onPostExecute always opens MainActivity.
			return true;
		}
		
		@Override
        protected void onPostExecute(Boolean result) {
            if(result){
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_alpha_in_main, R.anim.anim_alpha_out_welcome);
                // finish removes the splash screen, so pressing Back in MainActivity does not
                // return to it.
                finish();
            }
        }
	}
}
