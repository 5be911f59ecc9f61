package com.garvador.app.Ministudy.Main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.UserData;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.CopyDatabase;

/**
 * The main screen, started by WelcomeActivity.
 */
public class MainActivity extends FragmentActivity {
	/** The signed-in user, or null when signed out. */
	public UserData userData;

	public static boolean isFirstRun(Context context) {
		return Configure.getSharedPreferences(context).getBoolean(Configure.first_run_flag, true);
	}

	/** Restores the question bank from the assets; done before anything opens a TiikuManager. */
	public static boolean initFirstRun(Context context) {
		return CopyDatabase.restoryDatabaseFromAsset(context, "tiiku.db", "tiiku.db");
	}

	/** Start-up work, on a worker thread during the splash. */
	public static void init(Context context) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ministudy_activity_main);
	}

	public void onSignIn() {
	}

	public void onNotifyToVip() {
	}
}
