/*
 * Shows lecture HTML pages in a WebView, one chapter at a time, chosen from the action bar's list
 * navigation. It restores and reports the reading position as a fraction of the page's scrollable
 * height. After a page finishes loading, LoadProgress polls that height off the UI thread until it
 * changes from the last known value. It then scrolls to percent times the height and enables the
 * percentage readout. From then on, scroll events update percent and the label on the right of the
 * action bar. Back or Up returns percent, catalog id and chapter index to the caller as the
 * activity result.
 */
package com.garvador.app.Tiiku.lecture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvador.app.Tiiku.R;
import com.garvador.app.Tiiku.lecture.Widget.MyWebView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class LectureActivity extends ActionBarActivity implements WidgetFrameInterface,ActionBar.OnNavigationListener{
	
	public static final String TAG = "LectureActivity";
	
	public static final String FLAG_VIEW_URL_PREFIX = "flag_view_url_prefix";//请求网址的前缀
	public static final String FLAG_CATALOG_ID = "flag_catalog_id";//请求目录的ID
	public static final String FLAG_TITLE = "flag_title";//标题
	public static final String FLAG_LECTURE_IDS = "flag_lecture_ids";//课程ID列表
	public static final String FLAG_LECTURE_INFOS = "flag_lecture_infos";//课程信息列表
	
	public static final String FLAG_PERCENT = "flag_percent";//看课程匹配的百分比
	public static final String FLAG_INDEX = "flag_index";//课程编号
	public static final String FLAG_LECTURE_PATHS = "flag_lecture_paths";//课程路径表
	
	/**
	 * onPause stores the raw scroll Y in pixels under this key in preferences.
	 */
	private String key_scroll_y = "key_scroll_y";//滚动高度的键
	private String shared_pref = "lecture_shared_pref";//存储配置文件的路径
	
	private int catalogId = -1;//默认目录ID
	private String title = null;
	private String viewURL = null;//查看课程的网址
	private ArrayList<Integer> lectureIds;//课程ID列表
	private ArrayList<String> lectureInfoes;//课程信息列表
	private ArrayList<String> lecturePath;//课程路径表
	
	/**
	 * The value is a fraction of webHeight. For example, a scroll Y of 600 with a webHeight of
	 * 2400 gives 0.25.
	 */
	private float percent = 0;//网页移动的进度
	private int nowIndex = 0;//开始加载的索引
	
	private enum MENU 
	{
		MENU_COUNT;
	}
	
	private TextView textViewPercentage;//文档位置的百分比
	private MyWebView webView;//查看网页的控件
	/**
	 * ScrollHandler ignores scroll events until LoadProgress has measured the height, so early
	 * scrolls cannot overwrite the restored percent.
	 */
	private boolean isLoadSuccess = false;
	private long timeBegin = 0;
	/**
	 * 不是页面的文档的长度，而是网页载入到的点的Y值
	 */
	private volatile int webHeight = -1;
	/**
	 * onScroll calls handleMessage directly instead of posting, so each update runs synchronously
	 * in the scroll callback.
	 */
	private ScrollHandler scrollHandler = new ScrollHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lecture_activity_main);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			//获取参数
			catalogId = bundle.getInt(FLAG_CATALOG_ID, -1);
			viewURL = bundle.getString(FLAG_VIEW_URL_PREFIX);
			lectureIds = bundle.getIntegerArrayList(FLAG_LECTURE_IDS);
			lectureInfoes = bundle.getStringArrayList(FLAG_LECTURE_INFOS);
			lecturePath = bundle.getStringArrayList(FLAG_LECTURE_PATHS);
			
			percent = bundle.getFloat(FLAG_PERCENT, 0);
			nowIndex = bundle.getInt(FLAG_INDEX, nowIndex);
		}else{
			// Without extras, the activity falls back to two fixed pages from the app's assets.
			catalogId = 4;
			viewURL = "file:///android_asset/";
			lectureIds = new ArrayList<Integer>();
			lectureIds.add(0);
			lectureIds.add(1);
			lectureInfoes = new ArrayList<String>();
			lectureInfoes.add("测试段落一");
			lectureInfoes.add("测试段落二");
			
			lecturePath = new ArrayList<String>();
			lecturePath.add("lecture_0.htm");
			lecturePath.add("lecture_1.htm");
		}
		
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		initDatas();
		// initWidgets must run before initWidgetsData. Selecting the start item there triggers
		// onNavigationItemSelected, which loads a page into webView.
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		//保存当前的阅读位置的高度
		saveWebViewProgress();
		//统计
		MobclickAgent.onPause(this);
		MobclickAgent.onEventBegin(this, "VIEW_LECTURE", title);
		// The duration is sent in 10-second steps, rounded up by integer division plus one. For
		// example, 25,000 ms gives 2 + 1 = 3.
		MobclickAgent.onEvent(this, "VIEW_LECTURE_LENGTH", (System.currentTimeMillis()-timeBegin)/10000+1+"");
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
		//统计
		MobclickAgent.onResume(this);
		MobclickAgent.onEventEnd(this, "VIEW_LECTURE", title);
		timeBegin = System.currentTimeMillis();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(FLAG_PERCENT, percent);
		intent.putExtra(FLAG_CATALOG_ID, catalogId);
		intent.putExtra(FLAG_INDEX, nowIndex);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void initDatas() {
		
	}

	private WebChromeClient webChromeClient = new WebChromeClient(){
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The WebView reports progress from 0 to 100, which is scaled to the window's 0 to
			// 10000 progress range.
			LectureActivity.this.setProgress(newProgress*100);
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void initWidgets() {
		
		webView = (MyWebView) findViewById(R.id.webView1);
		// This label sits as the action bar's custom view and shows the reading percentage.
		textViewPercentage  = new TextView(this);
		textViewPercentage.setLines(1);
		webView.setBackgroundColor(Color.WHITE);
		textViewPercentage.setTextColor(0xff33B5E5);
		
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		
		ActionBar.LayoutParams layoutParams;
		layoutParams = new ActionBar.LayoutParams(getResources().getDimensionPixelSize(R.dimen.lecture_percent_width), ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layoutParams.rightMargin = 2;
		getSupportActionBar().setCustomView(textViewPercentage,layoutParams);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}
	
	public void initWidgetsData() {
		
		if(title!=null){
			getSupportActionBar().setTitle(title);
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(LectureActivity.this, android.R.layout.simple_list_item_1);
		for(int i=0;i<lectureInfoes.size();i++){
			arrayAdapter.add(lectureInfoes.get(i));
		}
		getSupportActionBar().setListNavigationCallbacks(arrayAdapter, this);//设置列表显示
		getSupportActionBar().setTitle(null);
		// This selection fires onNavigationItemSelected, which loads the starting chapter.
		getSupportActionBar().setSelectedNavigationItem(nowIndex);
	}
	
	public void initWidgetsListener() {
		
		setMyWebWiewListener();
	}
	
	private class LoadProgress extends AsyncTask<Integer, Integer, Boolean>{

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			
			// readWebHeight blocks this worker thread until the UI thread has computed the height.
			int newWebHeight = readWebHeight();
			Log.d(TAG, "webHeight begin="+webHeight);
			Log.d(TAG, "newWebHeight begin="+newWebHeight);
			int count = 0;
			//最多等待10次，之后按当前高度继续
			while((newWebHeight < 0 || newWebHeight == webHeight) && count < 10){
				newWebHeight = readWebHeight();
				count++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupted wait returns false, so no scrolling is done and the readout
					// stays disabled.
					return false;
				}
			}
			
			webHeight = newWebHeight;
			Log.d(TAG, "webHeight end="+webHeight);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// onPostExecute runs on the UI thread, so the flag and the scroll take effect
				// there.
				isLoadSuccess = true;
				loadWebWiewToProgress();
				Toast.makeText(LectureActivity.this.getApplicationContext(), R.string.string_toast_to_progress, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * WebView methods must be called on the UI thread: the background task reads the height there.
	 */
	private int readWebHeight() {
		FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				// This is the maximum scroll Y: content height times scale, minus the view height.
				// For example, 1000 × 1.5 − 800 = 700.
				return (int) (webView.getContentHeight()*webView.getScale() - webView.getHeight());
			}
		});
		runOnUiThread(task);
		try {
			return task.get();
		} catch (Exception e) {
			// Any failure returns -1, which the polling loop treats as not ready yet.
			return -1;
		}
	}
	
	private WebViewClient webViewClient = new WebViewClient(){
		
		@SuppressLint("NewApi")
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			//判断WebView滚动加载成功的所有异步任务是否结束
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
			{
				new LoadProgress().execute();
			}else
			{
				new LoadProgress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			
			Toast.makeText(LectureActivity.this.getApplicationContext(), R.string.string_toast_load_end, Toast.LENGTH_SHORT).show();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Toast.makeText(LectureActivity.this.getApplicationContext(), R.string.string_toast_load_begin, Toast.LENGTH_SHORT).show();
		}
	};
	
	private void saveWebViewProgress(){
		int position = webView.getScrollY();
		SharedPreferences preferences = getSharedPreferences(shared_pref, MODE_PRIVATE);
		preferences.edit().putInt(key_scroll_y, position).commit();
	}
	
	private void loadWebWiewToProgress()
	{
		// For example, percent 0.25 with webHeight 700 scrolls to Y 175.
		int webScrollY = (int) (percent*webHeight);
		webView.scrollTo(0,webScrollY);
	}
	
	/**
	 * 监听网页的移动事件
	 */
	private void setMyWebWiewListener()
	{
		MyWebView.OnScrollListener onScrollListener = new MyWebView.OnScrollListener() {
			@Override
			public void onScroll(int y){
				
				Message msg = new Message();
				msg.arg1 = y;
				// The height at the moment of the scroll is sent as the divisor for the
				// percentage.
				msg.arg2 = webHeight;
				scrollHandler.handleMessage(msg);
			}
		};
		
		webView.setOnScrollListener(onScrollListener);
	}
	
	@SuppressLint("HandlerLeak") 
	public class ScrollHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg) {
			
			try{
				if(msg!=null && isLoadSuccess){
					// For example, y 350 with arg2 700 shows "50.00%". If arg2 is 0, the double
					// division gives infinity or NaN. BigDecimal rejects that with a
					// NumberFormatException, which is caught below, so neither the text nor
					// percent changes.
					BigDecimal percentage = new BigDecimal(msg.arg1*100.0/msg.arg2);
					textViewPercentage.setText(percentage.setScale(2, BigDecimal.ROUND_HALF_UP)+"%");
					
					percent = msg.arg1*1.0f/msg.arg2;
				}
				
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu id at or above the menu count, including the home/up button, returns the
		// position and finishes, like the back button.
		if(item.getItemId() >= MENU.MENU_COUNT.ordinal()){
			Intent intent = new Intent();
			intent.putExtra(FLAG_PERCENT, percent);
			intent.putExtra(FLAG_CATALOG_ID, catalogId);
			intent.putExtra(FLAG_INDEX, nowIndex);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			return true;
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	public void onClickMark(View view){
	
	}

	@Override
	public boolean onNavigationItemSelected(int arg0, long arg1) {
		// Also triggered by setSelectedNavigationItem during setup, which starts the first page
		// load at the given percent; another chapter starts at its top.
		if(arg0 != nowIndex){
			percent = 0;
		}
		webView.loadUrl(viewURL+lecturePath.get(arg0));
		nowIndex = arg0;
		return false;
	}
}
