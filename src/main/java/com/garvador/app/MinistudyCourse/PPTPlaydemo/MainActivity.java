/*
 * Demo screen that loads an online course into a course player view and mirrors its progress on a
 * seek bar and three text labels. A background task hands a course URL and a cache name to the
 * player, then starts playback on the UI thread. The Next button advances a shared index to cycle
 * through a fixed course list. The player reports seek, progress, slide-change and remaining-time
 * events through the listener methods, which scale a 0–1 fraction onto the bar's 0..max range;
 * user drags go the other way.
 */
package com.garvador.app.MinistudyCourse.PPTPlaydemo;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvador.app.Ministudy.PPTPlaydemo.R;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends FragmentActivity implements MinistudyCoursePlayer.OnCourseListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener{
	
	private TextView textViewTime;
	private TextView textViewIndex;
	private TextView textViewTimeRemained;
	private MinistudyCoursePlayer ministudyCoursePlayer;
	/**
	 * Next course to load; it is incremented on every load and reduced modulo the course count, so
	 * with two courses the loads go 0, 1, 0, 1.
	 */
	private int index = 0;
	private SeekBar seekBar;
	/**
	 * Seek bar resolution: progress runs 0..10000, so one step is 1/10000 of the course duration.
	 */
	private int max = 10000;

	/**
	 * Starts true; only onClickPlay flips it.
	 */
	private boolean isPlay = true;
	private String tag = "MainActivity";

	@SuppressLint({ "HandlerLeak", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(tag,"onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		textViewTime = (TextView) findViewById(R.id.textView_time);
		textViewTimeRemained = (TextView) findViewById(R.id.textView_remained);
		textViewIndex = (TextView) findViewById(R.id.textView_index);
		ministudyCoursePlayer = (MinistudyCoursePlayer) findViewById(R.id.ministudyCoursePlayer);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setMax(max);
		
		ministudyCoursePlayer.setOnCourseListener(this);
		ministudyCoursePlayer.setOnBufferingUpdateListener(this);
		ministudyCoursePlayer.setOnErrorListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// setProgress calls from the course callbacks also fire this listener with
				// fromUser false, so they are not fed back into the player as seeks.
				if(fromUser){
					try {
						// Example: progress 2500 is 0.25 of the course; a duration of 600000 gives
						// 150000, which is passed as 150 to seekTo and shown as 00:02:30.
						long seekto = (long)(ministudyCoursePlayer.getDuration()*(progress*1.0/max));
						seekTo((int)(seekto/1000));
						ministudyCoursePlayer.seekTo(progress*1.f/max);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
		
		// Loads the first course and advances index, so Next starts with the following entry.
		int nowIndex =  (index++)%parames.length;
		// From Honeycomb on, execute() runs tasks one at a time on a single background thread;
		// executeOnExecutor with the thread pool keeps this load from queuing behind other
		// AsyncTasks.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
			new PlayTask().execute(parames[nowIndex]);
		else
			new PlayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,parames[nowIndex]);
		
	}
	
	@SuppressLint("NewApi")
	public void onStart(){
		super.onStart();

	}
	
	
	
	
	private String getTimeString(int mills){
		// The fixed zero-offset time zone makes a millisecond count format as elapsed time rather
		// than local clock time, e.g. 150000 as 00:02:30; HH wraps after 24 hours.
		DateFormat fm = new SimpleDateFormat("HH:mm:ss");
		fm.setTimeZone(TimeZone.getTimeZone("GTM+0"));
		Date date = new Date();
		date.setTime(mills);
		return fm.format(date);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		ministudyCoursePlayer.pause();
	}
	
	
	@SuppressLint("NewApi")
	public void onResume(){
		super.onResume();
		// A course the user paused with the play button stays paused.
		if(isPlay)
			ministudyCoursePlayer.resume();
	}
	
	public void onClickPlay(View v){
		isPlay = !isPlay;
		if(isPlay){
			ministudyCoursePlayer.resume();
			ministudyCoursePlayer.setVisibility(View.VISIBLE);
			Toast.makeText(this,"Play",Toast.LENGTH_LONG).show();
		}
		else{
			ministudyCoursePlayer.pause();
			// Pausing also hides the player view, and resuming shows it again.
			ministudyCoursePlayer.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
	@SuppressLint("NewApi")
	public void onClickNext(View v){
		int nowIndex =  (index++)%parames.length;
		// Stops the current course before the next one is loaded in the background.
		ministudyCoursePlayer.pause();
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
			new PlayTask().execute(parames[nowIndex]);
		else
			new PlayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,parames[nowIndex]);
	}
	
	
	
	
	public void onDestroy(){
		super.onDestroy();
	}
	
	
	
	/**
	 * params must hold the course URL first and the cache directory name second, as each parames
	 * row does.
	 */
	public class PlayTask extends AsyncTask< String , Long, Boolean >{

		
		@Override
		protected Boolean doInBackground(String... params) {
			ministudyCoursePlayer.setCourseOnline(params[0],params[1]);
			return true;
		}
		
		 protected void onPostExecute(Boolean result) {
			 // Runs on the UI thread after setCourseOnline has returned, so playback starts only
			 // once the course is set; the result is not checked.
			 ministudyCoursePlayer.play(2);
	     }
		 protected void onPreExecute() {
			 Log.d(tag,"PlayTask");
		 }
	}
	
	
	/**
	 * Each row pairs a course URL with the cache directory name passed to setCourseOnline.
	 */
	private String[][] parames = {
			{ ServerSetting.url("http://download.coursefiles.example/ministudy/course/jc/2/2013/\ufffd\ufffd\ufffd/\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b0\ufffd\ufffd \ufffd\ufffd\ufffd\u00f7\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd2\ufffd\ufffd 1 \ufffd\u0376\ufffd\ufffd\ufffd\u036c\ufffd\u0136\ufffd\ufffd\ufffd\ufffd\ufffd1\ufffd\ufffd 3\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd"),"CHCHE_3" },
			{ ServerSetting.url("http://download.coursefiles.example/ministudy/course/jc/1/2013/\ufffd\ufffd\ufffd/\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b0\ufffd\ufffd \ufffd\ufffd\ufffd\u00f7\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd1\ufffd\ufffd 1 \ufffd\ufffd\ufffd\u00b8\ufffd\ufffd\ufffd  \ufffd\ufffd\ufffd\u0131\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd 3\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd"),"CACHE_4" },
	
	};
	
	
	
	
	
	
	
	/**
	 * Takes whole seconds; callers divide by 1000 first, which drops any fraction.
	 */
	private void seekTo(int seekTo){
		textViewTime.setText(getTimeString(seekTo*1000));
	}

	
	public void onClickSeekTo(View v){
		
		ministudyCoursePlayer.seekToImmediate(1500000);
	}

	@Override
	public void onCourseSeekListener(float percent) {
		try {
			// percent is a 0..1 fraction: 0.4 sets progress 4000 of 10000.
			seekBar.setProgress((int)(seekBar.getMax()*(percent)));
			seekTo((int)(((long)(ministudyCoursePlayer.getDuration()*percent))/1000));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		
		
	}

	@Override
	public void onCourseUpdateListener(float percent) {
		try {
			// Same mapping as for seeks, applied as playback advances, so the bar and the label
			// follow the course.
			seekBar.setProgress((int)(seekBar.getMax()*(percent)));
			seekTo((int)(((long)(ministudyCoursePlayer.getDuration()*percent))/1000));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPPTTimeRemained(int remainedMsec) {
		textViewTimeRemained.setText(getTimeString(remainedMsec));
	}


	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Buffering percent is 0..100: 50 becomes secondary progress 5000, drawn behind the play
		// position.
		seekBar.setSecondaryProgress((int)((percent*1.0/100)*seekBar.getMax()));
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not go on to call an
		// OnCompletionListener.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
	}

	@Override
	public void onCoursePPTChangeListener(int nowPPTIndex,int pptCount) {
		// The slide index is zero-based: index 0 of 12 slides shows 1/12.
		textViewIndex.setText((nowPPTIndex+1)+"/"+pptCount);
	}

}
