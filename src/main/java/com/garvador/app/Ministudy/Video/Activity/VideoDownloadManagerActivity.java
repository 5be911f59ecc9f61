/*
 * Host activity for the video download manager: it shows an up arrow that closes the screen and
 * places a VideoDownloadManagerFragment over the content area, passing it the Intent's extras.
 */
package com.garvador.app.Ministudy.Video.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.garvador.app.Ministudy.Video.Fragment.VideoDownloadManagerFragment;
import com.garvador.app.Tiiku.JC.R;

/**
 * 视频下载管理界面（action com.garvador.app.Ministudy.OPEN_VIDEO_MANAGER），
 * 把 Intent 的参数（key_sub_category_id）交给 VideoDownloadManagerFragment。
 */
public class VideoDownloadManagerActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.string_video_manager_title);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// After recreation, the fragment manager restores the fragment added earlier, so it is
		// added only on a fresh start to avoid a second copy.
		if (savedInstanceState == null) {
			VideoDownloadManagerFragment fragment = new VideoDownloadManagerFragment();
			// The extras are passed as they are; if the Intent had none, the arguments are null.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up only finishes this activity, returning to whichever screen started it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
