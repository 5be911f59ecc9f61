/*
 * Plays one lecture video in a Vitamio VideoView, or a slide course for the same id in
 * MinistudyCoursePlayer, and keeps progress, download state and watch statistics for it. onCreate
 * reads the Intent extras, checks for a local file and the network, builds data, widgets and
 * listeners in that order, then calls playVideo. playVideo either plays the local .mp4 or starts
 * background tasks that resolve the stream, fetch like counts, check download options and look up
 * a course. isPPTPlay decides which of the two players every position, seek and pause call
 * targets. Positions, percentages, last-played ids and paths go to the shared preferences file
 * Configure.configure_shared_pref, and a one-second Timer posts to handler to refresh the seek bar
 * while the control overlay is shown.
 */
package com.garvador.app.Tiiku.ccvideotest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvador.app.Ministudy.Version.Configure;
import com.garvador.app.MinistudyCourse.PPTPlaydemo.MinistudyCoursePlayer;
import com.garvador.app.Tiiku.Utils.Restlet.Main.MinistudyCourseInfo;
import com.garvador.app.Tiiku.Utils.Restlet.Main.VideoCount;
import com.garvador.app.Tiiku.Utils.Restlet.Main.VideoInfo;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.VideoDownload;
import com.garvador.app.Widget.Tiikulistview.TiikuItemData;
import com.garvador.app.Widget.Tiikulistview.TiikuListview;
import com.garvador.demo.JavaFTPDemo.DataService;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * CCVideoActivity 用于播放CCVideo的视频
 **/
@SuppressLint({ "ValidFragment", "HandlerLeak", "WorldReadableFiles",
		"WorldWriteableFiles" })
public class CCVideoActivity extends ActionBarActivity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, View.OnTouchListener,
		GestureDetector.OnGestureListener,
		AdapterView.OnItemSelectedListener,
		MinistudyCoursePlayer.OnTapListener,
		MinistudyCoursePlayer.OnCourseListener,
		MediaPlayer.OnSeekCompleteListener {

	/**
	 * 参数传递
	 */
	private Bundle bundleIntent;
	// Keys read from the launching Intent's Bundle in onCreate. Several also serve as
	// SharedPreferences keys: onPause writes the lecture lists and paths under
	// KEY_LECTURE_VIDEO_IDS, KEY_MINISTUDY_COURSE_LOCAL_PATH, KEY_DOWNLOAD_PATH_PREFIX and others,
	// and KEY_VIDEO_SPEED and KEY_VIDEO_NEED_FULLSCREEN_TIP are stored preferences only.
	public static String KEY_VID = "KEY_VID";// 视频的vid
	public static String KEY_UID = "KEY_UID";// 账户的uid
	public static String KEY_TITLE = "KEY_TITLE";// 视频的标题
	public static String KEY_USER_INDEX = "KEY_USER_INDEX";// 用户的id
	public static String KEY_SUBCATEGORY_ID = "KEY_SUBCATEGORY_ID";// 视频所属目录的id
	public static String KEY_DOWNLOAD_PATH_PREFIX = "KEY_DOWN_LOAD_PATH_PREFIX";// 视频下载路径
	public static String KEY_DOWNLOAD_IS_HTTP = "KEY_DOWNLOAD_IS_HTTP";// 是否通过http下载
	public static String KEY_DOWNLOAD_LOCAL_PATH = "KEY_DOWNLOADLOCAL_PATH";// 视频下载路径
	public static String KEY_DOWNLOAD_VIDEO_NAMES = "KEY_DOWNLOAD_VIDEO_NAMES";// 全部视频名称
	public static String KEY_DOWNLOAD_VIDEO_IDS = "KEY_DOWNLOAD_VIDEO_IDS";// 全部视频ID
	public static String KEY_MAX_DOWNLOAD = "KEY_MAX_DOWNLOAD";// 最大下载数量
	public static String KEY_IS_COUNT_VIDEO_TIME = "KEY_IS_COUNT_VIDEO_TIME";// 是否统计观看视频时间
	public static String KEY_VIDEO_TIME_PLAY_MONTH_YEAR = "KEY_VIDEO_TIME_PLAY_MONTH_YEAR";// 视频时长对应所在的月份年份
	public static String KEY_IS_MINISTUDY = "KEY_IS_MINISTUDY";// 是否微课
	public static String KEY_ENABLE_DOWNLOAD = "KEY_ENABLE_DOWNLOAD";// 是否可以下载
	public static String KEY_IS_ENABLE_PPT = "KEY_IS_ENABLE_PPT";// 是否可以切换PPT
	public static String KEY_MINISTUDY_COURSE_ONLINE_PATH = "KEY_MINISTUDY_COURSE_ONLINE_PATH";// 微课路径
	public static String KEY_MINISTUDY_COURSE_LOCAL_PATH = "KEY_MINISTUDY_COURSE_LOCAL_PATH";// 离线PPT路径
	public static String KEY_LECTURE_VIDEO_NAMES = "KEY_LECTURE_VIDEO_NAMES";// 视频名称列表
	public static String KEY_LECTURE_VIDEO_IDS = "KEY_LECTURE_VIDEO_IDS";// 视频id列表
	public static String KEY_VIDEO_YEAR = "KEY_VIDEO_YEAR";// 视频所属年份
	public static String KEY_VIDEO_NEED_FULLSCREEN_TIP = "KEY_VIDEO_NEED_FULLSCREEN_TIP";// 是否显示全屏播放提示
	// Stored value is an index into videoSpeedFloat and videoSpeedArray, not the speed itself.
	public static String KEY_VIDEO_SPEED = "KEY_VIDEO_SPEED";// 视频播放速度
	// Used as a prefix: KEY_VIDEO_PERCENT_ + vid holds a 0–100 progress value written by
	// savePercent and shown in the list rows through getPercent.
	public static String KEY_VIDEO_PERCENT_ = "KEY_VIDEO_PERCENT_";// 视频播放百分比
	public static String KEY_VIDEO_CATALOG_ID = "KEY_VIDEO_CATALOG_ID";// 视频所属的版块id
	// Prefix for the saved playback position, position_ + vid, in milliseconds. pauseVideo and
	// endPlay store a long, onCompletion stores an int under the same key, and onPrepared falls
	// back to getInt when reading the long fails.
	public static String position_ = "position_";// 视频的播放位置

	/**
	 * UI类
	 */
	private LinearLayout linearLayoutTitle;// 视频标题
	private LinearLayout linearLayoutMedia;// 视频控制
	// Only one player is shown at a time: the VideoView for the normal file or stream, and
	// ministudyCoursePlayer when isPPTPlay is true.
	private VideoView ccVideoPlayHelper = null;
	private MinistudyCoursePlayer ministudyCoursePlayer = null;// 微课视频
	private SeekBar seekBar;
	private TextView textViewCurrent;
	private TextView textViewDuration;
	private TextView textViewTitle;
	private TextView textViewPPTIndex;// 当前PPT播放的页数
	private TextView textViewFullScreenTip;// 提示点击切换全屏操作
	private TextView textViewTimeRemainder;// 当前PPT的剩余时间
	private ProgressBar progressBar;
	private Button buttonLike;
	private Button buttonDislike;
	private Button buttonPlay;
	private Button buttonDownload;
	private Button buttonSwitch;
	private Button buttonSwitchSpeed;
	private Button buttonSwitchOrientation;
	private GestureDetector gestureDetector;
	private RelativeLayout relativeLayoutVideo; // 视频区域布局
	private View viewOthers;
	// Static so that the static OtherFragment and OtherFragmentAdapter can reach the list view
	// without an activity reference; it holds one view, so the pager has one page.
	private static View[] viewOthersArray;
	public static String[] viewOthersTitle;
	private ViewPager viewPager;
	private TiikuListview tiikuListview;

	/**
	 * 数据类
	 */
	private String tag = "CCVideoActivity";
	// Replaced by the Bundle value in onCreate when extras exist, and used to build the download
	// address when isNotUseCCVideo is false.
	private String uid = "<CC_USER_ID>";
	private String vid = "5F2AB4A269A83D559C33DC5901307461";
	private String title = "";
	// -1 means no signed-in user: like and dislike show the sign-in prompt, and endPlay saves and
	// finishes locally instead of reporting through VideoPlayEndTask.
	private int userIndex = -1;
	private String downloadPrefix = "";// 下载路径前缀
	// Root folder for downloaded files; getVideoLoaclPath appends the sub-category id and the
	// video id to it.
	private String downloadLocalPath = "";// CC下载路径
	private String downloadDVDPath = "";// DVD下载路径
	private String downloadHDPath = "";// HD下载网络路径
	private String ministudyCourseOnlinePath = ServerSetting.url("http://mobiledown.example/ministudy/course/jc/2/2013/基础班/");// 微课后缀
	private String ministudyCourseLocalPath = "";// 微课本地路径
	private MediaPlayer mediaPlayer;
	private int maxDownload = 10;
	private String ministudyCourseName = null;
	private int subCategoryId = 0;
	// Set in onResume; onPause adds the milliseconds since then to a per-sub-category total.
	private long timeBegin = 0;// 视频在线学习时间开始时间
	// Both counters are in seconds, incremented by the play-time timer, reported in milliseconds
	// and reset in onPause.
	private int pptPlayLength = 0;// 记录ppt播放的时间，有可能是微课或者直播
	private int videoPlayLength = 0;// 记录CC视频播放的时间，有可能是离线或者直接播放
	private boolean isCountVideoTime = true;
	private boolean isMinistudy = true;// 是否是微课，不是微课 false
	private boolean enableDownlaod = true;
	private int videoCatalogId = -1;
	private ArrayList<String> lectureVideoNames = null;// 视频的名称列表
	private ArrayList<String> lectureVideoIds = null;// 视频的ID列表
	private int videoStart = 0;
	// Seconds watched since the last onPrepared; onError adds them to the saved position so a
	// retry resumes past what was already seen.
	private int videoPlayTimeBeforeError = 0;
	private boolean isHttp = false;
	private boolean isEnablePPT = true;
	// Selects the branch in VideoDownloadTask and VideoInfoTask: resolve the id and download it
	// directly, or look up a DVD path and prefix it with downloadPrefix.
	private boolean downloadFromCC = true;// 是否从CC下载
	// Seconds watched that are not yet added to configure_unupload_record; flushed every 30
	// seconds by the play-time timer and again in onPause.
	private int videoPlayTime = 0;// 视频已经播放的时间，包含离线等等
	// Request codes passed to alertSignIn for the action that needed a signed-in user.
	private int REQUEST_CODE_USER_SIGNIN_LIKE = 1;
	private int REQUEST_CODE_USER_SIGNIN_DISLIKE = 2;
	private int REQUEST_CODE_USER_SIGNIN_DOWNLOAD = 3;
	private AlertDialog qqAlertDialog = null;// 消息提醒
	private String online_param_qq_group_no = "";// 加入群的ID号
	private String online_param_qq_group_menu = "";// QQ群菜单上的名称
	private String online_param_qq_group_title = "";// 对话框等的标题
	private String online_param_qq_group_message = "";// 对话框等的显示信息
	private String online_param_qq_group_key = "";// 加群的key
	private boolean needShowFullScreenTip = false;
	// Index cycled 0 → 1 → 2 → 0 by onClickSwitchVideoSpeed; it picks both the factor from
	// videoSpeedFloat and the button label from videoSpeedArray, so both arrays must have the same
	// length.
	private int videoSpeed = 0;
	private float[] videoSpeedFloat = { 1f, 1.5f, 2f };
	private String[] videoSpeedArray = null;// 视频播放列表
	// Holds the id for the resume-download dialog, because the dialog's click listener runs later
	// and cannot capture the non-final loop index in getVideoListviewDatas.
	private String videoCCIdResume;
	// Cleared in onCreate when not on Wi-Fi, so automatic playback is skipped and starts only from
	// the dialog in showAlertDialog.
	private boolean isConnectWifi=true;// 是否连接wifi网络
	private boolean isPPTPlay = false;// 是否正在播放PPT，true代表正在播放PPT，false为播放CC视频
	private boolean isNotUseCCVideo = true;
	// Set by onClickSwitchPlay so that the next onPrepared does not seek back to the saved
	// position.
	private boolean isSwitch = false;
	// When true, events are logged and every MobclickAgent call is skipped.
	private boolean isDebug = false;
	// Set from an online parameter in MinistudyCourseInfoTask; when true, seconds spent in course
	// mode are not added to the stored watch total.
	private boolean isFreeToUseMinistudyCourse = false;
	// Set whenever a normal video starts; the next switch to course mode then reloads the course
	// for the new id instead of resuming the old one.
	private boolean videoChange = false;// 是否中途转换了视频
	private String ministudyCourseAd = null;

	/**
	 * 定时器
	 */
	private Timer timer;
	// Runs on the Timer thread, so it only posts an empty Message; handler then calls updateTime
	// on the main thread where views may be touched. showLayout replaces this task each time the
	// overlay opens.
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			handler.sendMessage(message);
		}
	};
	// Counts watched seconds; created in onPrepared and cancelled in onPause and onError.
	private Timer timerVideoPlayTime;
	private TimerTask timerTaskVideoPlayTime;

	/**
	 * 定时刷新播放时间
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread that created the handler, so updateTime can change the seek
			// bar and labels safely.
			updateTime();
		}
	};

	// Setup order matters: extras first, then the network check for non-local videos, then
	// initData, initWidget, initWidgetData and initWidgetListener, and playback last.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 检测Vitamio支持
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		// 锁定屏幕，不能休眠
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Reached only when LibsChecker reports the player libraries ready; otherwise onCreate
		// returned before any view existed.
		setContentView(R.layout.ccvideoactivity_main);
		// 获取通过Intent传递的参数
		Bundle bundle = getIntent().getExtras();
		// Without extras every field keeps its default. With extras, getString yields null for a
		// missing key and replaces the default.
		if (bundle != null) {
			uid = bundle.getString(KEY_UID);
			vid = bundle.getString(KEY_VID);
			title = bundle.getString(KEY_TITLE);
			userIndex = bundle.getInt(KEY_USER_INDEX);
			downloadPrefix = bundle.getString(KEY_DOWNLOAD_PATH_PREFIX);// 下载前缀
			downloadLocalPath = bundle.getString(KEY_DOWNLOAD_LOCAL_PATH);// 下载前缀
			subCategoryId = bundle.getInt(KEY_SUBCATEGORY_ID);
			// The default keeps the limit at 10 when the caller gives none.
			maxDownload = bundle.getInt(KEY_MAX_DOWNLOAD, maxDownload);
			isCountVideoTime = bundle.getBoolean(KEY_IS_COUNT_VIDEO_TIME, true);
			lectureVideoNames = bundle
					.getStringArrayList(KEY_LECTURE_VIDEO_NAMES);
			lectureVideoIds = bundle.getStringArrayList(KEY_LECTURE_VIDEO_IDS);
			isHttp = bundle.getBoolean(KEY_DOWNLOAD_IS_HTTP, false);
			isEnablePPT = bundle.getBoolean(KEY_IS_ENABLE_PPT, false);
			ministudyCourseOnlinePath = bundle
					.getString(KEY_MINISTUDY_COURSE_ONLINE_PATH);
			ministudyCourseLocalPath = bundle
					.getString(KEY_MINISTUDY_COURSE_LOCAL_PATH);
			enableDownlaod = bundle.getBoolean(KEY_ENABLE_DOWNLOAD, false);
			isMinistudy = bundle.getBoolean(KEY_IS_MINISTUDY, false);
			videoCatalogId = bundle.getInt(KEY_VIDEO_CATALOG_ID);
			// Kept so that VideoDownloadTask can forward the same extras to the download service.
			bundleIntent = bundle;
		}
		// 检测初始化播放
		if (!isDownload(vid)) {
			// Network checks run only when the video has no local file, so downloaded videos play
			// offline.
			if (!isConnectInternet()) {
				Toast.makeText(getApplicationContext(),
						R.string.string_ccvideo_error_network, Toast.LENGTH_LONG)
						.show();
				setResult(RESULT_CANCELED);
				finish();
			}
			// On mobile data playback waits for the user's choice in showAlertDialog instead of
			// starting at once.
			if(!isConnectWIFI()){
				isConnectWifi=false;
				showAlertDialog();
			}
		}
		// initData must run before initWidget, which reads videoSpeedArray[videoSpeed] and the
		// online dialog texts; the views must exist before data and listeners are attached.
		initData();
		initWidget();
		initWidgetData();
		initWidgetListener();
		if (isDebug) {
			Log.d(tag, "onCreate");
		}
		// 开始播放
		if(isConnectWifi){
			playVideo(vid);
		}
		// 集成用户反馈
		FeedbackAgent agent = new FeedbackAgent(this);
		// Synchronises pending feedback replies once per screen start.
		agent.sync();// 在Activity的onCreate()函数中调用sync()
	}

	/**
	 * 处理屏幕方向变化以更新UI
	 */
	@SuppressLint("WorldWriteableFiles")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait gives the video area a height of width × 0.56, for example 1080 px wide gives
		// 604 px. Landscape lets the container fill the window, hides the action bar and sets
		// full-screen flags.
		super.onConfigurationChanged(newConfig);
		// Holds the display width, which is scaled by 0.56 to get the height.
		int height;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			height = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.56f));
			relativeLayoutVideo.setLayoutParams(layoutParams);
			ViewGroup.LayoutParams layoutParamsVideo = ccVideoPlayHelper
					.getLayoutParams();
			layoutParamsVideo.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParamsVideo.height = (int) (height * 0.56f);
			ccVideoPlayHelper.setLayoutParams(layoutParamsVideo);
			// 取消全屏操作
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// 显示标题栏
			if (getSupportActionBar() != null) {
				getSupportActionBar().show();
			}
			buttonSwitchOrientation
					.setBackgroundResource(R.drawable.ic_action_full_screen);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			// In landscape getWidth returns the long side, so 1920 px gives a video height of 1075
			// px.
			height = (int) (height * 0.56);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeLayoutVideo.setLayoutParams(layoutParams);
			ViewGroup.LayoutParams layoutParamsVideo = ccVideoPlayHelper
					.getLayoutParams();
			layoutParamsVideo.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParamsVideo.height = height;
			ccVideoPlayHelper.setLayoutParams(layoutParamsVideo);
			// 标题栏，状态栏全屏显示(这里通过设置标志来设置全屏显示)
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// 全屏后取消显示标题栏
			if (getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
			// 第一个全屏显示提示
			if (needShowFullScreenTip) {
				// The first landscape switch stores false, so the hint is not shown in later
				// sessions.
				SharedPreferences sharedPreferences = getSharedPreferences(
						Configure.configure_shared_pref,
						Context.MODE_PRIVATE);
				sharedPreferences.edit()
						.putBoolean(KEY_VIDEO_NEED_FULLSCREEN_TIP, false)
						.commit();
				textViewFullScreenTip.setVisibility(View.GONE);
				needShowFullScreenTip = false;
			}
			buttonSwitchOrientation
					.setBackgroundResource(R.drawable.ic_action_return_from_full_screen);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Loads preferences and online parameters used later when building widgets and menus.
		viewOthersTitle = getResources().getStringArray(
				R.array.strings_other_title);
		SharedPreferences sharedPreferences = getSharedPreferences(
				Configure.configure_shared_pref, Context.MODE_PRIVATE);
		// Defaults to true, so the full-screen hint appears until the first switch to landscape.
		needShowFullScreenTip = sharedPreferences.getBoolean(
				KEY_VIDEO_NEED_FULLSCREEN_TIP, true);
		// 0 selects the first speed, 1f, when nothing is stored.
		videoSpeed = sharedPreferences.getInt(KEY_VIDEO_SPEED, 0);
		videoSpeedArray = getResources().getStringArray(
				R.array.strings_video_speed);
		// 在线群参数获取
		MobclickAgent.updateOnlineConfig(this);
		online_param_qq_group_no = MobclickAgent.getConfigParams(this,
				"QQ_GROUP_NO");
		online_param_qq_group_menu = MobclickAgent.getConfigParams(this,
				"QQ_GROUP_MENU");
		online_param_qq_group_title = MobclickAgent.getConfigParams(this,
				"QQ_GROUP_TITLE");
		online_param_qq_group_message = MobclickAgent.getConfigParams(this,
				"QQ_GROUP_MESSAGE");
		online_param_qq_group_key = MobclickAgent.getConfigParams(this,
				"QQ_GROUP_KEY");
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("NewApi")
	private void initWidget() {
		// Binds the views from the layout, builds the list view for the pager and prepares the
		// dialog opened from the menu.
		ccVideoPlayHelper = (VideoView) findViewById(R.id.videoplayer);
		ministudyCoursePlayer = (MinistudyCoursePlayer) findViewById(R.id.ministudyCoursePlayer);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		textViewCurrent = (TextView) findViewById(R.id.textView_current);
		textViewDuration = (TextView) findViewById(R.id.textView_duration);
		textViewTitle = (TextView) findViewById(R.id.textView_name);
		textViewTimeRemainder = (TextView) findViewById(R.id.textView_time_remainder);
		textViewPPTIndex = (TextView) findViewById(R.id.textView_ppt_index);
		textViewFullScreenTip = (TextView) findViewById(R.id.textView_fullscreen_tip);
		linearLayoutTitle = (LinearLayout) findViewById(R.id.layout_title);
		linearLayoutMedia = (LinearLayout) findViewById(R.id.linearlayout_media);
		buttonLike = (Button) findViewById(R.id.button_like);
		buttonDislike = (Button) findViewById(R.id.button_dislike);
		buttonPlay = (Button) findViewById(R.id.button_play);
		buttonDownload = (Button) findViewById(R.id.button_download);
		buttonSwitch = (Button) findViewById(R.id.button_switch_play);
		buttonSwitchOrientation = (Button) findViewById(R.id.button_switch_orientation);
		gestureDetector = new GestureDetector(this, this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		relativeLayoutVideo = (RelativeLayout) findViewById(R.id.relativelayout_video);
		buttonSwitchSpeed = (Button) findViewById(R.id.button_switch_speed);
		// The stored index must be inside videoSpeedArray, which holds as many labels as
		// videoSpeedFloat holds factors.
		buttonSwitchSpeed.setText(videoSpeedArray[videoSpeed]);
		viewOthers = findViewById(R.id.include_others);
		viewPager = (ViewPager) viewOthers.findViewById(R.id.paper);
		// Built in code rather than inflated; OtherFragment returns this same instance from the
		// static array as its page content.
		tiikuListview = new TiikuListview(this);
		tiikuListview.setPadding(5, 5, 5, 5);
		viewOthersArray = new View[1];
		viewOthersArray[0] = tiikuListview;
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);// 设置返回键可用
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(title);
		}
		// QQ群菜单上的按钮
		qqAlertDialog = new AlertDialog.Builder(CCVideoActivity.this)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(R.string.string_button_add_qq_group,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty key leaves the dialog closed without starting anything.
								if (!online_param_qq_group_key.equals(""))
									joinQQGroup(online_param_qq_group_key);
							}
						}).create();
		// 对话框等的标题
		if (online_param_qq_group_title.equals("")) {
			qqAlertDialog.setTitle(R.string.string_alert_qq_title);
		} else {
			qqAlertDialog.setTitle(online_param_qq_group_title);
		}
		// 对话框等的显示信息
		if (online_param_qq_group_message.equals("")) {
			qqAlertDialog.setMessage(getString(R.string.string_alert_qq_message));
		} else {
			qqAlertDialog.setMessage(online_param_qq_group_message);
		}
	}

	/**
	 * 设置控件监听
	 */
	private void initWidgetListener() {
		// OnBufferingUpdate and OnSeekComplete are implemented by the class but not registered
		// here.
		ccVideoPlayHelper.setOnPreparedListener(this);
		ccVideoPlayHelper.setOnErrorListener(this);
		ccVideoPlayHelper.setOnCompletionListener(this);
		ministudyCoursePlayer.setOnTapListener(this);
		ministudyCoursePlayer.setOnCourseListener(this);
		// The course's ready moment goes through onPrepared as the video's does; mediaPlayer,
		// the video's player, stays the one kept for speed changes.
		ministudyCoursePlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer coursePlayer) {
				CCVideoActivity.this.onPrepared(mediaPlayer);
			}
		});
		setSeekBarListener(seekBar);
		relativeLayoutVideo.setOnTouchListener(this);
		// The row position indexes lectureVideoIds directly, because getVideoListviewDatas builds
		// the rows in the order of that list.
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				int id = position;
				if (lectureVideoIds != null && lectureVideoIds.size() > id) {
					// pauseVideo runs first so the old video's position is saved while vid still
					// names it; playVideo then replaces vid.
					pauseVideo(vid);
					playVideo(lectureVideoIds.get(id));
					refreshViedoTiikuListView();
				}
			}
		};
		tiikuListview.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 设置控件数据
	 */
	@SuppressLint("NewApi")
	private void initWidgetData() {
		// Fills the widgets from the data read in onCreate and sizes the video area for the
		// starting orientation.
		textViewTitle.setText(title);
		tiikuListview.setDatas(getVideoListviewDatas(lectureVideoNames,
				lectureVideoIds));
		OtherFragmentAdapter otherFragmentAdapter = new OtherFragmentAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(otherFragmentAdapter);
		// Same 0.56 ratio as onConfigurationChanged, for example 720 px wide gives 403 px.
		int height = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (height * 0.56f));
		relativeLayoutVideo.setLayoutParams(layoutParams);
		if (!needShowFullScreenTip) {
			textViewFullScreenTip.setVisibility(View.GONE);
		}
		// isPPTPlay starts false, so the course player and its labels start hidden.
		if (!isPPTPlay) {
			ministudyCoursePlayer.setVisibility(View.INVISIBLE);
			textViewPPTIndex.setVisibility(View.INVISIBLE);
			textViewTimeRemainder.setVisibility(View.INVISIBLE);
			buttonSwitch.setText(getString(R.string.string_ccvideo_change_to_ppt));
		} else {
			ministudyCoursePlayer.setVisibility(View.VISIBLE);
			textViewPPTIndex.setVisibility(View.VISIBLE);
			buttonSwitch.setText(R.string.string_ccvideo_change_to_video);
		}
		// Always hidden here; MinistudyCourseInfoTask shows it only when a course exists for the
		// video.
		buttonSwitch.setVisibility(View.GONE);
		if (!isMinistudy) {
			buttonLike.setVisibility(Button.GONE);
			buttonDislike.setVisibility(Button.GONE);
		}
		if (!enableDownlaod) {
			buttonDownload.setVisibility(Button.GONE);
		}
		buttonSwitchOrientation
				.setBackgroundResource(R.drawable.ic_action_full_screen);
		// ORIENTATION_UNDEFINED gets the return icon, portrait the full-screen icon, and landscape
		// keeps the full-screen icon set just above.
		switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_UNDEFINED:
			buttonSwitchOrientation
					.setBackgroundResource(R.drawable.ic_action_return_from_full_screen);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			buttonSwitchOrientation
					.setBackgroundResource(R.drawable.ic_action_full_screen);
			break;
		default:
			break;
		}
	}

	/****************************************************
	 * 响应OnCreateOptionsMenu菜单
	 ****************************************************/
	private enum MENU {
		/**
		 * The ordinal is the menu item id; ITEM_COUNT adds no item and marks the upper bound for
		 * the check in onOptionsItemSelected.
		 */
		ITEM_FEEDBACK, ITEM_JOIN_QQGROUP, ITEM_COUNT
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/******************************
		 * 添加菜单项
		 ***********************************/
		// menu.add(取决这个菜单项属于哪一个组，这样我们可以为菜单分组，前提是分组的事情是相似的，这个参数是组id) ;
		// menu.add(每个菜单项的唯一标示，用来响应点击事件的时候，与哪个菜单项做对比，进而执行相应操作);
		// menu.add(这个是menu在显示的时候的顺序，我们可以按照这个参数为menu排显示顺序，比如:1,2,3 那么他将按照顺序显示，如果分别为1,3,2 则menu显示顺序也是为1,3,2);
		// menu.add(标题);
		if (isMinistudy) {
			// Only one item is added: the group-join entry when isMinistudy is true, otherwise
			// feedback. An empty online label falls back to the resource string.
			MenuItem menuItem = menu.add(0, MENU.ITEM_JOIN_QQGROUP.ordinal(), 0,
					(online_param_qq_group_menu.equals("")) ? getString(R.string.string_menu_qq_group)	: online_param_qq_group_menu);
			// setShowAsActionFlags exists from API 11; older devices use MenuItemCompat for the
			// same flag.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				MenuItemCompat.setShowAsAction(menuItem,
						MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}
		} else {
			MenuItem menuItem = menu.add(0, MENU.ITEM_FEEDBACK.ordinal(), 0,
					getString(R.string.string_menu_feedback));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				MenuItemCompat.setShowAsAction(menuItem,
						MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0 and 1 map back to MENU values; any other id, such as the action bar's home/up
		// item, ends playback like the back key.
		if (item.getItemId() < MENU.ITEM_COUNT.ordinal()) {
			MENU menu = MENU.values()[item.getItemId()];
			switch (menu) {
			case ITEM_FEEDBACK:
				FeedbackAgent agent = new FeedbackAgent(this);
				agent.startFeedbackActivity();
				break;
			case ITEM_JOIN_QQGROUP:
				qqAlertDialog.show();
				break;
			default:
				break;
			}
		} else {
			endPlay();
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		if (isDebug) {
			Log.d(tag, "onStart");
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Start of the time added to the per-sub-category total in onPause.
		timeBegin = System.currentTimeMillis();
		if (isPPTPlay) {
			if (isDebug) {
				Log.d(tag, "onResume= PPTPlay");
			}
			ministudyCoursePlayer.resume();
		} else {
			if (isDebug) {
				Log.d(tag, "onResume= Video");
			}
			ccVideoPlayHelper.start();
			// start() can return before the stream is ready, so the spinner stays until onPrepared
			// hides it.
			if (!ccVideoPlayHelper.isPlaying()) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		if (!isDebug) {
			MobclickAgent.onResume(this);
			MobclickAgent.onEventBegin(this, "PLAY_VIDEO", title);
			MobclickAgent.onEventBegin(this, "VIEW_VIDEO_LENGTH");
		}
	}

	@SuppressLint("WorldWriteableFiles")
	@Override
	protected void onPause() {
		// Stops both timers, reports watch durations, saves the position through pauseVideo and
		// persists totals, lists and paths so another launch can restore them.
		super.onPause();
		if (isDebug) {
			Log.d(tag, "onPause");
		}
		if (!isDebug) {
			MobclickAgent.onEventEnd(this, "PLAY_VIDEO", title);
			MobclickAgent.onPause(this);
		}
		// A cancelled Timer cannot schedule again, so it is dropped and showLayout creates a new
		// one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timerVideoPlayTime != null) {
			timerVideoPlayTime.cancel();
			timerVideoPlayTime.purge();
		}
		if (timerTaskVideoPlayTime != null) {
			timerTaskVideoPlayTime.cancel();
		}
		if (!isDebug) {
			MobclickAgent.onEventEnd(this, "VIEW_VIDEO_LENGTH");
			if (ministudyCourseName != null) {
				// Counters are in seconds and the durations are passed in milliseconds: 42 seconds
				// of slides becomes 42000. They are reported only when a course exists.
				MobclickAgent.onEventDuration(this, "COURSE_PLAY_LENGTH",
						"PPT_PLAY_LENGTH", pptPlayLength * 1000);
				MobclickAgent.onEventDuration(this, "COURSE_PLAY_LENGTH",
						"VIDEO_PLAY_LENGTH", videoPlayLength * 1000);
			}
			videoPlayLength = 0;
			pptPlayLength = 0;
		} else {
			Log.d(tag, "ppt play length=" + pptPlayLength);
			Log.d(tag, "video play length=" + videoPlayLength);
			videoPlayLength = 0;
			pptPlayLength = 0;
		}
		pauseVideo(vid);
		SharedPreferences sharedPreferences = getSharedPreferences(
				Configure.configure_shared_pref, Context.MODE_PRIVATE);
		// Example: resumed 90000 ms ago with 30000 stored gives 120000 stored.
		long length = System.currentTimeMillis() - timeBegin;
		long old = sharedPreferences.getLong(
				Configure.configure_video_view_ + subCategoryId, 0);
		sharedPreferences.edit()
				.putLong(Configure.configure_video_view_ + subCategoryId,
						length + old).commit();
		// Adds the seconds still waiting for the 30-second batch in the play-time timer.
		saveVideoPlayTimeToLocal(videoPlayTime);
		// Lists are stored as comma-joined strings built by getLectureString.
		sharedPreferences.edit()
				.putString(KEY_LECTURE_VIDEO_IDS,
						getLectureString(lectureVideoIds)).commit();
		sharedPreferences.edit()
				.putString(KEY_LECTURE_VIDEO_NAMES,
						getLectureString(lectureVideoNames)).commit();
		sharedPreferences.edit()
				.putString(KEY_MINISTUDY_COURSE_LOCAL_PATH,
						ministudyCourseLocalPath).commit();
		sharedPreferences.edit()
				.putString(KEY_MINISTUDY_COURSE_ONLINE_PATH,
						ministudyCourseOnlinePath).commit();
		sharedPreferences
				.edit()
				.putString(KEY_DOWNLOAD_PATH_PREFIX,
						downloadPrefix).commit();
		sharedPreferences
		.edit()
		.putString(KEY_DOWNLOAD_LOCAL_PATH,
				downloadLocalPath).commit();
	}

	@Override
	public void onBackPressed() {
		// Back does not finish at once; endPlay saves or reports the position first.
		endPlay();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/*****************************************************
	 * 应用运行周期函数
	 *******************************************************/

    /**
	 * 应用主动退出
	 */
	private void endPlay() {
		// Reads the position from the active player. A signed-in user's end-of-play is reported in
		// the background, and VideoPlayEndTask finishes the activity; otherwise the state is saved
		// and the activity finishes here.
		long duration;
		long curPosition;

		if (!isPPTPlay) {
			duration = ccVideoPlayHelper.getDuration();
			curPosition = ccVideoPlayHelper.getCurrentPosition();
		} else {
			// If the course player throws because it is not ready, endPlay returns and the
			// activity stays open.
			try {
				duration = ministudyCoursePlayer.getDuration();
				curPosition = ministudyCoursePlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			}
		}
		if (userIndex != -1) {
			int isComplete = 0;
			// Counted as complete when less than 15 s remain: duration 600000 and position 590000
			// leave 10000, so isComplete is 1.
			if ((duration - curPosition) < 15000)
				isComplete = 1;
			// The order vid, user, start, position, complete must match the Integer.valueOf
			// indices in VideoPlayEndTask.
			String[] parms = { vid, userIndex + "", videoStart + "",
					curPosition + "", isComplete + "" };
			new VideoPlayEndTask().execute(parms);
		} else {
			// The caller receives the length and position in milliseconds under these extra names.
			Intent intent = new Intent();
			intent.putExtra("KEY_VIDEO_LENGTH", duration);
			intent.putExtra("KEY_VIDEO_NOW", curPosition);
			if (duration > 0)
				getSharedPreferences(Configure.configure_shared_pref, Context.MODE_PRIVATE).edit()
						.putLong(position_ + vid, curPosition).commit();
			SharedPreferences sharedPreferences = getSharedPreferences(
					Configure.configure_shared_pref, Context.MODE_PRIVATE);
			sharedPreferences
					.edit()
					.putString(Configure.configure_video_last_play_
							+ subCategoryId + "_" + videoCatalogId, vid)
					.commit();
			sharedPreferences
					.edit()
					.putString(
							Configure.configure_video_last_play_download_prefix,
							downloadPrefix).commit();
			sharedPreferences
					.edit()
					.putString(
							Configure.configure_video_last_play_local_path,
							downloadLocalPath).commit();
			sharedPreferences
					.edit()
					.putString(
							Configure.configure_video_last_play_ministudy_course_local_path,
							ministudyCourseLocalPath).commit();
			sharedPreferences
					.edit()
					.putString(
							Configure.configure_video_last_play_ministudy_course_online_path,
							ministudyCourseOnlinePath).commit();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/*****************************************************
	 * 应用的webservice函数
	 *******************************************************/

	/**
	 * 判断是否下载过
	 * 
	 * @param videoId
	 *            视频的id
	 * @return 是否已经下载过
	 */
	private boolean haveDownloadLog(String videoId) {
		// Only checks that the file exists; it consults no separate log.
		return isDownload(videoId);
	}

	/**
	 * 判断是否达到最大的下载数
	 * 
	 * @return 下载数量是否低于最大
	 */
	private boolean isUnderMax() {
		// Counts the files in this sub-category's folder: with maxDownload 10 and 10 files it
		// returns false and onClickDownload offers the delete screen.
		int downloadCount = VideoLocalManager
				.getLocalVideoCount(downloadLocalPath + subCategoryId
						+ File.separator);
		Log.d(tag, "downloadLocalPath is " + downloadLocalPath
				+ " and download count is " + downloadCount);
		return downloadCount < maxDownload;
	}

	/**
	 * 删除下载的视频
	 * 
	 * @param videoID
	 *            服务器ID
	 * @return 删除是否成功
	 */
	private boolean deleteVideoLocal(String videoID) {
		// Returns true whether or not a file existed or was removed.
		File fileMp4 = new File(getVideoLoaclPath(videoID));
		if (fileMp4.exists()) {
			fileMp4.delete();
		}
		return true;
	}

	/**
	 * 判断词视频是否下载
	 * 
	 * @param videoId
	 * @return
	 */
	private boolean isDownload(String videoId) {
		// True for a partial file as well; getVideoListviewDatas and onCompletion use the download
		// percent or the playback end to detect incomplete files.
		File fileMp4 = new File(getVideoLoaclPath(videoId));
		return fileMp4.exists();
	}

	/**
	 * 获取视频下载进度
	 * 
	 * @param videoId
	 * @return
	 */
	private int getDownloadPercent(String videoId) {
		return DataService.getDownloadPercent(this, getVideoLoaclPath(videoId));
	}

	/**
	 * 获取视频本地路径
	 * 
	 * @param videoId
	 * @return
	 */
	private String getVideoLoaclPath(String videoId) {
		// Example: "/sdcard/v/", sub-category 12 and id "A1" give "/sdcard/v/12/A1.mp4".
		return downloadLocalPath + subCategoryId + File.separator + videoId
				+ ".mp4";
	}

	/**
	 * 获取最后播放的视频ID
	 * 
	 * @param subCategoryId
	 * @param catalogId
	 * @return
	 */
	public String getLastPlayCCID(int subCategoryId, int catalogId) {
		// Reads the same key that pauseVideo and endPlay write, built from the sub-category and
		// the field videoCatalogId; returns an empty string when nothing was saved.
		SharedPreferences sharedPreferences = getSharedPreferences(
				Configure.configure_shared_pref, Context.MODE_PRIVATE);
		String lastPlayId = sharedPreferences
				.getString(Configure.configure_video_last_play_ + subCategoryId
						+ "_" + videoCatalogId, "");
		return lastPlayId;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @return
	 */
	public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 检查是否处于WiFi网络下
	 * 
	 * @return
	 */
	public boolean isConnectWIFI() {
		// 获得网络连接服务
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		// True only when the Wi-Fi network is connected; mobile data returns false.
		if (connectivityManager != null) {
			// 获取WIFI网络连接状态
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				// 判断是否正在使用WIFI网络
				return networkInfo.isConnected();
			}
		}
		return false;
	}

	/*****************************************************
	 * 应用视频逻辑函数
	 *******************************************************/

	/**
	 * 注册SeekBar监听的函数
	 * 
	 * @param seekBar
	 */
	private void setSeekBarListener(SeekBar seekBar) {
		SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek; the setProgress calls in updateTime and seekVideoTo report
				// fromUser false, so they do not seek again. Example: max 1000 and progress 250
				// give 0.25.
				if (fromUser == true) {
					double percent = progress * 1.d / seekBar.getMax();
					seekVideoTo(percent);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
	}

	/**
	 * 拖拽函数
	 * 
	 * @param percent
	 */
	private void seekVideoTo(double percent) {
		long duration;
		if (isPPTPlay == false) {
			duration = ccVideoPlayHelper.getDuration();
		} else {
			duration = ministudyCoursePlayer.getDuration();
		}
		// Example: duration 600000 × 0.25 gives 150000 ms, shown as 00:02:30.
		int seekTo = (int) (duration * percent);
		if (isPPTPlay == true) {
			ministudyCoursePlayer.seekTo(seekTo);
		} else {
			ccVideoPlayHelper.seekTo(seekTo);
		}
		textViewCurrent.setText(getTimeString(seekTo));
		textViewDuration.setText(getTimeString(duration));
		seekBar.setProgress((int) (seekBar.getMax() * percent));
	}

	/**
	 * 播放函数
	 * 
	 * @param current
	 */
	private void play(long current) {
		// Called from onPrepared to restore the saved position. It always seeks the VideoView,
		// while the duration comes from the player chosen by isPPTPlay.
		if (isDebug) {
			Log.d(tag, "play=" + current);
		}
		long duration;
		if (isPPTPlay == false) {
			duration = ccVideoPlayHelper.getDuration();
		} else {
			duration = ministudyCoursePlayer.getDuration();
		}
		ccVideoPlayHelper.seekTo(current);
		textViewCurrent.setText(getTimeString(current));
		textViewDuration.setText(getTimeString(duration));
		// Example: current 120000 in 600000 sets a 1000-step bar to 200.
		double percent = current * 1.d / duration;
		seekBar.setProgress((int) (seekBar.getMax() * percent));
	}

	/**
	 * 定时更新播放时间
	 */
	private void updateTime() {
		// timerTask is null after hideLayout, so a message still queued then changes nothing.
		if (timerTask != null) {
			long duration;
			long curPosition;
			if (isPPTPlay == false) {
				duration = ccVideoPlayHelper.getDuration();
				curPosition = ccVideoPlayHelper.getCurrentPosition();
			} else {
				try {
					duration = ministudyCoursePlayer.getDuration();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return;
				}
				curPosition = ministudyCoursePlayer.getCurrentPosition();
			}
			textViewCurrent.setText(getTimeString(curPosition));
			textViewDuration.setText(getTimeString(duration));
			double percent = curPosition * 1.d / duration;
			seekBar.setProgress((int) (seekBar.getMax() * percent));
			if (!isPPTPlay) {
				// Buffer percent scaled to the bar: 40 % with max 1000 gives 400.
				int secondary = (int) (ccVideoPlayHelper
						.getBufferPercentage() * 1.d / 100 * seekBar.getMax());
				seekBar.setSecondaryProgress(secondary);
			}
		}
	}

	/**
	 * 根据毫秒数获取对应时分秒的字符串
	 * 
	 * @param mills
	 *            毫秒
	 * @return 对应的字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTimeString(long mills, String formatString) {
		// Formats a millisecond count as a clock time from the epoch in a fixed zone: 3723000 ms
		// gives 01:02:03 with HH:mm:ss. HH is the hour of the day, so 24 hours or more wrap around
		// to 00.
		DateFormat dateFormat = new SimpleDateFormat(formatString);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GTM+0")); // 注意-凌晨12点区间
		Date date = new Date();
		date.setTime(mills);
		return dateFormat.format(date);
	}

	/**
	 * 获取对应时分秒的字符串
	 * 
	 * @param mills
	 *            毫秒
	 * @return 对应的字符串
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTimeString(long mills) {
		// Hours, minutes and seconds; the remaining-time label uses the mm:ss form instead.
		return getTimeString(mills, "HH:mm:ss");
	}
	
	/**
	 * 每次弹出对话框是没有wifi的提示
	 */
	private void showAlertDialog(){
		// Asked when not on Wi-Fi: play starts the current vid, cancel finishes with
		// RESULT_CANCELED.
		AlertDialog ad = new AlertDialog.Builder(this)
		         .setMessage(R.string.string_ccvideo_no_wifi_alert)
                 .setPositiveButton(R.string.string_ccvideo_dialog_button_play, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                    	 playVideo(vid);  
                     }
                 }).setNegativeButton(R.string.string_ccvideo_dialog_button_cancle, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         setResult(RESULT_CANCELED);
         				 finish();
                     }
                 }).create();
         ad.show();
	}
	
	/**
	 * 网络切换弹出对话框
	 */
	private void playWithAlert(int stringRes){
		// Same choice as showAlertDialog with a caller-supplied message resource; onCompletion
		// uses it when a download cannot be resumed because Wi-Fi is off.
		AlertDialog ad = new AlertDialog.Builder(this)
        .setMessage(stringRes)
            .setPositiveButton(R.string.string_ccvideo_dialog_button_play, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
               	 	playVideo(vid);  
                }
            }).setNegativeButton(R.string.string_ccvideo_dialog_button_cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
    				finish();
                }
            }).create();
    ad.show();
	}

	/**
	 * 显示层
	 */
	private void showLayout() {
		// Shows the controls and starts a new one-second refresh Timer. The play button is hidden
		// while the loading spinner is visible, and the switch button appears only when slides are
		// allowed and a course name is known.
		linearLayoutMedia.setVisibility(View.VISIBLE);
		linearLayoutTitle.setVisibility(View.VISIBLE);
		if (isEnablePPT && ministudyCourseName != null) {
			buttonSwitch.setVisibility(View.VISIBLE);
		}
		if (buttonSwitchOrientation != null) {
			buttonSwitchOrientation.setVisibility(View.VISIBLE);
		}
		if (isPPTPlay) {
			textViewTimeRemainder.setVisibility(View.VISIBLE);
			textViewPPTIndex.setVisibility(View.VISIBLE);
		} else {
			textViewTimeRemainder.setVisibility(View.GONE);
			textViewPPTIndex.setVisibility(View.GONE);
		}
		if (needShowFullScreenTip) {
			textViewFullScreenTip.setVisibility(View.VISIBLE);
		}
		if (progressBar.isShown()) {
			buttonPlay.setVisibility(View.GONE);
		} else {
			buttonPlay.setVisibility(View.VISIBLE);
		}
		// A new Timer each time because a cancelled one cannot be reused; the previous one must
		// have been cancelled by hideLayout or pauseVideo, or two timers post updates.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 隐藏层
	 */
	private void hideLayout() {
		// In course mode the slide number and remaining time stay visible even with the overlay
		// hidden.
		linearLayoutTitle.setVisibility(View.GONE);
		linearLayoutMedia.setVisibility(View.INVISIBLE);
		if (isPPTPlay) {
			textViewTimeRemainder.setVisibility(View.VISIBLE);
			textViewPPTIndex.setVisibility(View.VISIBLE);
		} else {
			textViewTimeRemainder.setVisibility(View.GONE);
			textViewPPTIndex.setVisibility(View.GONE);
		}
		// 取消切换视频按钮
		buttonSwitch.setVisibility(View.INVISIBLE);
		buttonPlay.setVisibility(View.INVISIBLE);
		buttonSwitchOrientation.setVisibility(View.INVISIBLE);
		if (needShowFullScreenTip) {
			textViewFullScreenTip.setVisibility(View.INVISIBLE);
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			// timerTask is set to null so updateTime stops touching the views until showLayout
			// creates a new task.
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		}
	}

	/**
	 * 视频点赞统计
	 * 
	 * @param videoId
	 * @param userIndex
	 */
	@SuppressLint("NewApi")
	private void likeVideo(String videoId, int userIndex) {
		// With no signed-in user (-1) only the sign-in prompt appears; otherwise LikeTask sends
		// the vote.
		if (userIndex == -1) {
			alertSignIn(REQUEST_CODE_USER_SIGNIN_LIKE);
		} else {
			String[] parmas = { videoId, userIndex + "" };
			// From API 11 AsyncTask.execute runs tasks one at a time, so the thread pool is used
			// to run them in parallel.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new LikeTask().execute(parmas);
			} else {
				new LikeTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, parmas);
			}
		}
	}

	/**
	 * 视频否赞统计
	 * 
	 * @param videoId
	 * @param userIndex
	 */
	@SuppressLint("NewApi")
	private void dislikeVideo(String videoId, int userIndex) {
		if (userIndex == -1) {
			alertSignIn(REQUEST_CODE_USER_SIGNIN_DISLIKE);
		} else {
			String[] parmas = { videoId, userIndex + "" };
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new DislikeTask().execute(parmas);
			} else {
				new DislikeTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, parmas);
			}
		}
	}

	/**
	 * 警告用户没有登陆
	 */
	private void alertSignIn(int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.string_ccvideo_alert_signin);
		builder.setNegativeButton(R.string.string_button_cancle_signin, null);
		builder.setPositiveButton(R.string.string_button_ok_signin,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * 保存视频播放时间到本地
	 * 
	 * @param videoPlayTime
	 */
	private void saveVideoPlayTimeToLocal(int videoPlayTime) {
		// Adds to a running total of seconds: 120 stored plus 30 gives 150. Does nothing when time
		// counting was turned off by the caller.
		if (isCountVideoTime) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					Configure.configure_shared_pref, Context.MODE_PRIVATE);
			int unUploadTotal = sharedPreferences.getInt(
					Configure.configure_unupload_record, 0);
			unUploadTotal += videoPlayTime;
			sharedPreferences
					.edit()
					.putInt(Configure.configure_unupload_record, unUploadTotal)
					.commit();
		}
	}

	/**
	 * 播放视频的函数
	 * 
	 * @param vid
	 *            播放的CC视频id
	 */
	@SuppressLint("NewApi")
	private void playVideo(String vid) {
		// vid is set first because the tasks, callbacks and saved keys below all read the field.
		// In course mode only the course is loaded; otherwise a local file plays at once or the
		// online path is resolved in the background.
		this.vid = vid;
		if (isDebug) {
			Log.d(tag, "playVideo=" + vid);
		}
		for (int i = 0; lectureVideoIds != null && i < lectureVideoIds.size(); i++) {
			if (lectureVideoIds.get(i).equals(vid)) {
				textViewTitle.setText(lectureVideoNames.get(i));
				// The "*" in the resource string is replaced by the video's name.
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.string_video_play)
								.replace("*", lectureVideoNames.get(i)),
						Toast.LENGTH_LONG).show();
			}
		}
		String[] params;
		if (isPPTPlay) {
			if (isDebug) {
				Log.d(tag, "playVideo PPTPlay");
			}
			params = new String[] { vid };
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new PlayTask().execute(params);
			} else {
				new PlayTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		} else {
			// Makes the next switch to course mode reload the course for this id.
			videoChange = true;
			if (isDownload(vid)) {
				ccVideoPlayHelper.setVideoPath(getVideoLoaclPath(vid));
				ccVideoPlayHelper.start();
				buttonPlay.setVisibility(Button.GONE);
				// The spinner stays until onPrepared or onError hides it.
				progressBar.setVisibility(View.VISIBLE);
				buttonDownload.setVisibility(Button.GONE);
			} else {
				if (isDebug) {
					Log.d(tag, "playVideo CCVideo Online");
				}
				params = new String[] { vid, "<SECRET_KEY>" };
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					new VideoPlayMD5Task().execute(params);
				} else {
					new VideoPlayMD5Task().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
			}
		}
		// Runs in both modes: refreshes like counts, the download button and, when slides are
		// allowed, the switch button for the new id.
		params = new String[] { vid };
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			new CountTask().execute(params);
			new VideoInfoTask().execute(params);
			if (isEnablePPT)
				new MinistudyCourseInfoTask().execute(params);
		} else {
			new CountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					params);
			new VideoInfoTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, params);
			if (isEnablePPT)
				new MinistudyCourseInfoTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}

	/**
	 * 暂停播放视频
	 * 
	 * @param vid
	 *            播放的CC视频id
	 */
	private void pauseVideo(String vid) {
		// Stops the overlay refresh, pauses the active player and saves its position and
		// percentage under keys built from vid.
		if (isDebug) {
			Log.d(tag, "pauseVideo");
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			if (timerTask != null) {
				timerTask.cancel();
			}
		}
		long duration;
		long curPosition;
		if (isPPTPlay) {
			duration = ministudyCoursePlayer.getDuration();
			curPosition = ministudyCoursePlayer.getCurrentPosition();
		} else {
			duration = ccVideoPlayHelper.getDuration();
			curPosition = ccVideoPlayHelper.getCurrentPosition();
		}
		if (isPPTPlay) {
			ministudyCoursePlayer.pause();
			// The VideoView is hidden in course mode; onClickSwitchPlay shows it again when
			// switching back.
			ccVideoPlayHelper.setVisibility(View.GONE);
		} else {
			ccVideoPlayHelper.pause();
		}
		// 下面将当前播放的视频位置保存到本地
		SharedPreferences sharedPreferences = getSharedPreferences(Configure.configure_shared_pref, Context.MODE_PRIVATE);
		// A percent is stored only past 1 s: 150000 in 600000 gives 25. The position itself is
		// stored below whenever the player is prepared (duration > 0).
		if (curPosition > 1000) {
			sharedPreferences.edit().putLong(position_ + vid, curPosition).commit();
			int percent = (int) (curPosition * 1. / duration * 100);
			savePercent(vid, percent);
		}
		if (duration > 0)
			sharedPreferences.edit().putLong(position_ + vid, curPosition).commit();
		sharedPreferences.edit().putString(Configure.configure_video_last_play_ + subCategoryId + "_" + videoCatalogId, vid).commit();
	}

	/**
	 * 视频播放出错时暂停播放视频
	 * 
	 * @param vid
	 *            播放的CC视频id
	 */
	private void pauseVideoOnError(String vid, int addTime) {
		// Advances the stored position by the seconds played before the error: 60000 stored plus
		// 45 s gives 105000.
		SharedPreferences sharedPreferences = getSharedPreferences(
				Configure.configure_shared_pref, Context.MODE_PRIVATE);
		long currentPosition = sharedPreferences.getLong(position_ + vid, 0);
		currentPosition += addTime * 1000;
		if (currentPosition > 1000) {
			sharedPreferences.edit()
					.putLong(position_ + vid, currentPosition).commit();
		}
		sharedPreferences
				.edit()
				.putString(
						Configure.configure_video_last_play_ + subCategoryId
								+ "_" + videoCatalogId, vid).commit();
	}

	/**
	 * 获取视频获取Adapter
	 * 
	 * @param videoNames
	 * @param videoIds
	 * @return
	 */
	private ArrayList<TiikuItemData> getVideoListviewDatas(
			ArrayList<String> videoNames, ArrayList<String> videoIds) {
		// Builds one row per name. videoIds must be at least as long as videoNames and in the same
		// order. The year field carries a status label: download complete, a percent, or playing
		// for the current vid.
		ArrayList<TiikuItemData> tiikuItemDatas = new ArrayList<TiikuItemData>();
		boolean isAlert = false;
		if (videoNames != null) {
			for (int i = 0; i < videoNames.size(); i++) {
				TiikuItemData tiikuItemData = new TiikuItemData();
				tiikuItemData.year = "";
				String videoCCId = videoIds.get(i);
				if (isDownload(videoCCId)) {
					int downloadPercent = getDownloadPercent(videoCCId);
					if (downloadPercent == 100) {
						tiikuItemData.year = getResources().getString(
								R.string.string_ccvideo_download_complete);
					} else {
						tiikuItemData.year = getString(
								R.string.string_ccvideo_download_complete_percent)
								.replace("*", "" + downloadPercent);
						// 如果视频下载不完整弹出重新下载的功能
						if (isConnectWIFI() && !isAlert) {
							isAlert = true;
							videoCCIdResume = videoIds.get(i);
							AlertDialog ad = new AlertDialog.Builder(this)
									.setMessage(
											getString(
													R.string.string_ccvideo_resume_download_alert)
													.replace("*",
															videoNames.get(i)))
									.setPositiveButton(
											R.string.string_ccvideo_dialog_button_resume_download,
											new DialogInterface.OnClickListener() {
												@Override
												@SuppressLint("NewApi")
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The "1" flag makes VideoDownloadTask append to the
													// partial file instead of starting over.
													String[] parmas = {
															userIndex + "",
															videoCCIdResume, "1" };
													if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
														new VideoDownloadTask()
																.execute(parmas);
													} else {
														new VideoDownloadTask()
																.executeOnExecutor(
																		AsyncTask.THREAD_POOL_EXECUTOR,
																		parmas);
													}
												}
											})
									.setNegativeButton(
											R.string.string_ccvideo_dialog_button_cancle_download,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).create();
							ad.show();
						}
					}
				}
				// The playing label replaces any download status for the current video.
				if (videoIds.get(i).equals(vid))
					tiikuItemData.year = getString(R.string.string_ccvideo_playing);
				tiikuItemData.name = videoNames.get(i);
				tiikuItemData.progress = getPercent(videoIds.get(i));
				tiikuItemData.count = -1;
				tiikuItemDatas.add(tiikuItemData);
			}
		}
		return tiikuItemDatas;
	}

	// Rebuilds every row, which also reruns the resume-download check.
	private void refreshViedoTiikuListView() {
		tiikuListview.refreshDatas(getVideoListviewDatas(lectureVideoNames,
				lectureVideoIds));
	}

	/**
	 * 保存视频播放进度
	 * 
	 * @param vid
	 * @param percent
	 */
	private void savePercent(String vid, int percent) {
		// Percent is an int from 0 to 100 stored per video id.
		SharedPreferences sharedPreferences = getSharedPreferences(
				Configure.configure_shared_pref, Context.MODE_PRIVATE);
		sharedPreferences.edit()
				.putInt(KEY_VIDEO_PERCENT_ + vid, percent).commit();
	}

	/**
	 * 获取视频播放进度
	 * 
	 * @param vid
	 * @return
	 */
	private int getPercent(String vid) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				Configure.configure_shared_pref, Context.MODE_PRIVATE);
		// 0 when the video was never paused past 1 s.
		return sharedPreferences.getInt(KEY_VIDEO_PERCENT_ + vid, 0);
	}

	/**
	 * 加入QQ群
	 * 
	 * @param key
	 * @return
	 */
	public boolean joinQQGroup(String key) {
		// Opens a deep-link Intent carrying the group key; returns false when starting it throws,
		// for example when no app handles the link.
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
				+ key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}

	/*****************************************************
	 * 应用的点击函数
	 *******************************************************/

	public void onClickLike(View view) {
		// Votes are available only in ministudy mode, where the buttons are shown.
		if (isMinistudy) {
			this.likeVideo(vid, userIndex);
		}
	}

	public void onClickDislike(View view) {
		if (isMinistudy) {
			this.dislikeVideo(vid, userIndex);
		}
	}

	// Toggles whichever player is active and swaps the button image to match.
	public void onClickPlay(View view) {
		if (isPPTPlay) {
			if (ministudyCoursePlayer.isPlaying()) {
				ministudyCoursePlayer.pause();
				buttonPlay
						.setBackgroundResource(R.drawable.ui_vedio_play_normal);
			} else {
				ministudyCoursePlayer.resume();
				buttonPlay
						.setBackgroundResource(R.drawable.ui_vedio_stop_normal);
			}
		} else {
			if (ccVideoPlayHelper.isPlaying()) {
				ccVideoPlayHelper.pause();
				buttonPlay
						.setBackgroundResource(R.drawable.ui_vedio_play_normal);
			} else {
				ccVideoPlayHelper.start();
				buttonPlay
						.setBackgroundResource(R.drawable.ui_vedio_stop_normal);
			}
		}
	}

	@SuppressLint("NewApi")
	public void onClickDownload(View view) {
		// Three cases: a file already exists, the folder is full and the delete screen is offered,
		// or a fresh download starts.
		if (isDownload(vid)) {
			Toast.makeText(this, R.string.string_toast_video_downlaod_already,
					Toast.LENGTH_LONG).show();
		} else if (!isUnderMax()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.string_dialog_title_delete)
					.setCancelable(false)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(R.string.string_button_delete,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Opens the local video manager for this sub-category so files
									// can be removed.
									Intent intent = new Intent(
											VideoLocalManager.videoManagerActivity);
									Bundle bundle = new Bundle();
									bundle.putInt("key_sub_category_id",
											subCategoryId);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
			AlertDialog dlg = builder.create();
			dlg.show();
		} else {
			try {
				// "0" starts a new download rather than appending to a partial file.
				String[] parmas = { userIndex + "", vid, "0" };
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					new VideoDownloadTask().execute(parmas);
				} else {
					new VideoDownloadTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, parmas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	public void onClickSwitchPlay(View view) {
		// isSwitch stops the next onPrepared from seeking to the saved position. Going to slides,
		// the course is reloaded when not prepared or when the video changed, with the VideoView
		// position in whole seconds: 95400 ms becomes "95". Otherwise the course resumes and jumps
		// to the same millisecond position.
		isPPTPlay = !isPPTPlay;
		isSwitch = true;
		if (!isDebug) {
			MobclickAgent.onEvent(this, "SWITCH_PLAY", isPPTPlay ? "SWITCH_TO_PPT"
					: "SWITCH_TO_VIDEO");
		}
		if (isPPTPlay) {
			ccVideoPlayHelper.pause();
			ministudyCoursePlayer.setVisibility(View.VISIBLE);
			buttonSwitch
					.setText(getString(R.string.string_ccvideo_change_to_video));
			if (!ministudyCoursePlayer.isPrepared() || videoChange) {
				videoChange = false;
				String params[] = { vid, ccVideoPlayHelper.getCurrentPosition()
						/ 1000 + "" };
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					new PlayTask().execute(params);
				} else {
					new PlayTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
			} else {
				long curPosition = ccVideoPlayHelper.getCurrentPosition();
				ministudyCoursePlayer.resume();
				ministudyCoursePlayer.seekToImmediate((int) curPosition);
			}
		} else {
			// Going back, the course position is applied to the VideoView so both views stay at
			// the same point.
			int curPosition = ministudyCoursePlayer.getCurrentPosition();
			ministudyCoursePlayer.setVisibility(View.INVISIBLE);
			textViewPPTIndex.setVisibility(View.INVISIBLE);
			textViewTimeRemainder.setVisibility(View.INVISIBLE);
			ministudyCoursePlayer.pause();
			if (!ccVideoPlayHelper.isShown()) {
				ccVideoPlayHelper.setVisibility(View.VISIBLE);
			}
			ccVideoPlayHelper.start();
			ccVideoPlayHelper.seekTo(curPosition);
			buttonSwitch
					.setText(getString(R.string.string_ccvideo_change_to_ppt));
		}
	}

	public void onClickSwitchOrientation(View view) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Requesting an orientation triggers onConfigurationChanged, which resizes the video
			// area.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			buttonSwitchOrientation
					.setBackgroundResource(R.drawable.ic_action_full_screen);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			buttonSwitchOrientation
					.setBackgroundResource(R.drawable.ic_action_return_from_full_screen);
		}
	}

	public void onClickSwitchVideoSpeed(View view) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				Configure.configure_shared_pref, Context.MODE_PRIVATE);
		// Wraps around: index 2 gives (2 + 1) % 3 = 0, back to 1f.
		videoSpeed = (videoSpeed + 1) % videoSpeedFloat.length;
		sharedPreferences.edit().putInt(KEY_VIDEO_SPEED, videoSpeed).commit();
		buttonSwitchSpeed.setText(videoSpeedArray[videoSpeed]);
		// mediaPlayer stays null until the first onPrepared, which then applies the stored index.
		if (mediaPlayer != null) {
			mediaPlayer.setPlaybackSpeed(videoSpeedFloat[videoSpeed]);
		}
	}

	/*****************************************************
	 * 异步任务
	 *******************************************************/

	/**
	 * 视频播放结束的异步任务
	 * 
	 */
	private class VideoPlayEndTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Reports the end of play in the background. Outside ministudy mode it skips the server
		 * and returns true. onPostExecute saves the position and finishes whatever the result.
		 */
		private VideoCount videoCount;

		@Override
		protected Boolean doInBackground(String... params) {
			if (!isMinistudy) {
				return true;
			} else {
				return videoCount.playVideo(params[0],
						Integer.valueOf(params[1]),
						Integer.valueOf(params[2]), Integer.valueOf(params[3]),
						Integer.valueOf(params[4]));
			}
		}

		@Override
		public void onPostExecute(Boolean Result) {
			Intent intent = new Intent();
			long duration = -1;
			long curPosition = -1;
			if (!isPPTPlay) {
				// The VideoView getters may throw; the length and position then stay -1 in the
				// result.
				try {
					duration = ccVideoPlayHelper.getDuration();
					curPosition = ccVideoPlayHelper.getCurrentPosition();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			} else {
				duration = ministudyCoursePlayer.getDuration();
				curPosition = ministudyCoursePlayer.getCurrentPosition();
			}
			intent.putExtra("KEY_VIDEO_LENGTH", duration);
			intent.putExtra("KEY_VIDEO_NOW", curPosition);
			SharedPreferences sharedPreferences = getSharedPreferences(
					Configure.configure_shared_pref, Context.MODE_PRIVATE);
			sharedPreferences
					.edit()
					.putString(
							Configure.configure_video_last_play_
									+ subCategoryId + "_" + videoCatalogId, vid)
					.commit();
			if (duration > 0)
				getSharedPreferences(Configure.configure_shared_pref, Context.MODE_PRIVATE).edit()
						.putLong(position_ + vid, curPosition).commit();
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		protected void onPreExecute() {
			// Created before doInBackground starts, so the background thread always finds it.
			videoCount = new VideoCount();
		}
	}

	/**
	 * 视频下载的异步任务
	 * 
	 */
	private class VideoDownloadTask extends
			AsyncTask<String, Integer, Boolean> {
		private VideoDownload videoDownload;
		private String videoDownloadPath;
		private VideoInfo videoInfo;
		private boolean append;
		private String downloadVid;

		@Override
		protected Boolean doInBackground(String... params) {
			// Params are user index, video id and "0" or "1" for a new or appended download.
			int userIndex = Integer.valueOf(params[0]);
			downloadVid = params[1];
			// 下载自动续传功能
			if (params[2].equals("0")) {
				this.append = false;
			} else {
				this.append = true;
			}
			if (downloadFromCC) {
				String realCCID;
				// Ids that begin with "CCIDMD5" are resolved to the real id through VideoInfo; a
				// null result fails the task.
				if (downloadVid.startsWith("CCIDMD5")) {
					realCCID = videoInfo.getVideoCCID(downloadVid, "<SECRET_KEY>");
				} else {
					realCCID = downloadVid;
				}
				if (realCCID == null) {
					return false;
				} else {
					// isNotUseCCVideo selects the address from VideoInfo over the one built from
					// uid and the id.
					if (isNotUseCCVideo) {
						videoDownloadPath = videoInfo.getVideoPlayURL(realCCID);
					} else {
						videoDownloadPath = ServerSetting.url("http://union.bokecc.com/file/") + uid
								+ "/" + realCCID + ".mp4";
					}
					videoDownload.downloadVideo(userIndex, downloadVid);
					return true;
				}
			} else {
				// 初始化视频下载
				String videoDVDPath = videoInfo.getDVDPath(downloadVid);
				if (videoDVDPath == null || videoDVDPath.equals("")) {
					return false;
				} else {
					videoDownloadPath = downloadPrefix + videoDVDPath;
					videoDownload.downloadVideo(userIndex, downloadVid);
					return true;
				}
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			// On success the transfer is handed to the DataService service. Its static fields are
			// set before startService so the service can rebuild this screen with the same extras.
			if (result) {
				Toast.makeText(getApplicationContext(),
						R.string.string_toast_download_begin, Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, "hahh");
				// 下载分享功能
				DataService.intent = Intent.createChooser(intent, "heihei");
				DataService.activity = CCVideoActivity.class;
				DataService.bundleIntent = bundleIntent;
				Intent intent2 = new Intent(CCVideoActivity.this,
						DataService.class);
				intent2.putExtra("ip", ServerSetting.host("203.0.113.10"));
				intent2.putExtra("username", "<FTP_USERNAME>");
				intent2.putExtra("psw", "<SECRET_KEY>");
				intent2.putExtra("ftppath", videoDownloadPath);
				// The file lands at the path isDownload checks, so the video counts as local once
				// the file exists.
				intent2.putExtra("localpath", getVideoLoaclPath(downloadVid));
				intent2.putExtra("isDownload", true);
				intent2.putExtra("gone_after_succeed", false);
				intent2.putExtra("unzip_after_download", false);
				intent2.putExtra("delete_after_zip", false);
				intent2.putExtra("zip_after_download", false);
				intent2.putExtra("flag_zip_psw", "<ZIP_PASSWORD>" + downloadVid);
				intent2.putExtra("flag_is_http", isHttp);
				intent2.putExtra("flag_download_append", append);
				intent2.putExtra("unzip_path", Environment
						.getExternalStorageDirectory().getPath()
						+ "/tiiku/jc/lecture/");
				intent2.putExtra("delete_after_unzip", false);
				intent2.putExtra("succeed_message", "点击查看");
				// Added after the fixed extras, so a same-named key from the launching Intent
				// replaces them.
				intent2.putExtras(bundleIntent);
				startService(intent2);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.string_toast_download_error, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			videoDownload = new VideoDownload();
			videoInfo = new VideoInfo();
		}
	}

	/**
	 * 解析在线播放地址的异步任务：先得到真实的CC id，再取播放地址，然后交给VideoView播放
	 * （定位到保存的位置和统计观看时间由onPrepared完成）
	 */
	private class VideoPlayMD5Task extends AsyncTask<String, Integer, String> {
		private VideoInfo videoInfo;

		@Override
		protected void onPreExecute() {
			videoInfo = new VideoInfo();
			progressBar.setVisibility(View.VISIBLE);
			buttonPlay.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Params are the video id and the key for resolving a "CCIDMD5" id.
			String realCCID;
			if (params[0].startsWith("CCIDMD5")) {
				realCCID = videoInfo.getVideoCCID(params[0], params[1]);
			} else {
				realCCID = params[0];
			}
			if (realCCID == null) {
				return null;
			}
			if (isNotUseCCVideo) {
				return videoInfo.getVideoPlayURL(realCCID);
			} else {
				return ServerSetting.url("http://union.bokecc.com/file/") + uid + "/" + realCCID + ".mp4";
			}
		}

		@Override
		public void onPostExecute(String url) {
			if (url != null) {
				ccVideoPlayHelper.setVideoPath(url);
				ccVideoPlayHelper.start();
			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						R.string.string_ccvideo_error_network, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * 获取视频相关信息的异步任务
	 * 
	 */
	private class VideoInfoTask extends AsyncTask<String, Integer, Boolean> {
		private VideoInfo videoInfo;
		private String videoDVDPath;
		private String videoHDPath;

		@SuppressLint("NewApi")
		@Override
		protected Boolean doInBackground(String... params) {
			// With downloadFromCC any video may be downloaded while no local file exists;
			// otherwise a DVD path from the server is required.
			if (downloadFromCC) {
				// CC视频的下载可以根据本地的配置文件决定，即只要本地没有视频文件都可以进行下载
				return true;
			} else {
				videoDVDPath = videoInfo.getDVDPath(params[0]);
				if (videoDVDPath == null || videoDVDPath.equals("")) {
					return false;
				} else {
					return true;
				}
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				// The download button appears only when no local file exists yet.
				if (!haveDownloadLog(vid)) {
					if (videoDVDPath != null && !videoDVDPath.equals("")) {
						downloadDVDPath = downloadPrefix + videoDVDPath;
					}
					if (videoHDPath != null && !videoHDPath.equals("")) {
						downloadHDPath = downloadPrefix + videoHDPath;
					}
					if (!downloadHDPath.equals("")
							|| !downloadDVDPath.equals("") || (downloadFromCC&&enableDownlaod)) {
						buttonDownload.setVisibility(Button.VISIBLE);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			videoInfo = new VideoInfo();

		}
	}

	/**
	 * 获取视频计数相关信息的异步任务
	 * 
	 */
	private class CountTask extends AsyncTask<String, Integer, int[]> {
		private VideoCount videoCount;

		@Override
		protected int[] doInBackground(String... params) {
			// Index 1 of the result is the like count and index 2 the dislike count; null or empty
			// results leave the buttons unchanged.
			return videoCount.getCountInfo(params[0]);
		}

		@Override
		public void onPostExecute(int[] Result) {
			if (Result != null && Result.length != 0) {

				SharedPreferences sharedPreferences = getSharedPreferences(
						Configure.configure_shared_pref,
						Context.MODE_PRIVATE);
				buttonLike.setText(Result[1] + "");
				// The highlighted icon comes from the flag stored per vid when a vote succeeded.
				if (sharedPreferences.getBoolean(
						Configure.configure_video_like_ + vid, false)) {
					buttonLike.setBackgroundColor(Color.TRANSPARENT);
					buttonLike.setCompoundDrawablesWithIntrinsicBounds(
							getResources()
									.getDrawable(R.drawable.ui_like_on), null,
							null, null);
				}
				buttonDislike.setText(Result[2] + "");
				if (sharedPreferences.getBoolean(
						Configure.configure_video_dislike_ + vid, false)) {
					buttonDislike.setBackgroundColor(Color.TRANSPARENT);
					buttonDislike.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ui_unlike_on), null, null,
							null);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			videoCount = new VideoCount();
		}
	}

	/**
	 * 播放微课的异步任务
	 * 
	 */
	public class PlayTask extends AsyncTask<String, Long, Boolean> {
		/**
		 * Default start of 1; a second param carries the start second passed by onClickSwitchPlay.
		 */
		private int seekTo = 1;
		private MinistudyCourseInfo ministudyCourseInfo;

		@Override
		protected Boolean doInBackground(String... params) {
			ministudyCourseInfo = new MinistudyCourseInfo();
			// A local variable, so the field ministudyCourseName is not changed here; a null name
			// fails the task.
			String ministudyCourseName = ministudyCourseInfo
					.getMinistudyCourse(params[0]);
			if (ministudyCourseName == null) {
				return false;
			} else {
				if (params.length == 1) {
					// The course address is ministudyCourseOnlinePath followed by the course name.
					ministudyCoursePlayer.setCourseOnline(
							ministudyCourseOnlinePath + ministudyCourseName,
							params[0]);
				}
				if (params.length == 2) {
					ministudyCoursePlayer.setCourseOnline(
							ministudyCourseOnlinePath + ministudyCourseName,
							params[0]);
					seekTo = Integer.valueOf(params[1]);
				}
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// If the user is still in course mode it plays from seekTo; otherwise play(1) then
				// pause loads the course without running it.
				if (isPPTPlay) {
					ministudyCoursePlayer.play(seekTo);
				} else {
					ministudyCoursePlayer.play(1);
					ministudyCoursePlayer.pause();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Spinner shown and play button hidden while the course loads.
			progressBar.setVisibility(View.VISIBLE);
			buttonPlay.setVisibility(View.GONE);
			textViewTimeRemainder.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取微课信息的异步任务
	 * 
	 */
	public class MinistudyCourseInfoTask extends
			AsyncTask<String, Long, String> {
		MinistudyCourseInfo ministudyCourseInfo;

		@Override
		protected String doInBackground(String... params) {
			// Sets the field on the background thread; showLayout and onPause check it to decide
			// on the switch button and the course durations.
			ministudyCourseName = ministudyCourseInfo.getMinistudyCourse(params[0]);
			if(!isDebug){
				String freeOnlineParam = MobclickAgent.getConfigParams(CCVideoActivity.this,"FREE_TO_USE_MINISTUDY_COURSE");
				// Only the value "1" turns on free use and loads the message shown in
				// onPostExecute.
				if(freeOnlineParam!=null &&freeOnlineParam.equals("1")){
					isFreeToUseMinistudyCourse=true;
					ministudyCourseAd = MobclickAgent.getConfigParams(CCVideoActivity.this,"FREE_TO_USE_AD");
				}else{
					isFreeToUseMinistudyCourse=false;
				}
			}
			return ministudyCourseName;
		}

		@Override
		protected void onPostExecute(String result) {
			// A found course shows the switch button; none hides it.
			if (result != null) {
				buttonSwitch.setVisibility(View.VISIBLE);
				if(isFreeToUseMinistudyCourse){
					Toast.makeText(CCVideoActivity.this, ""+ministudyCourseAd, Toast.LENGTH_LONG).show();
				}
			} else {
				buttonSwitch.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			ministudyCourseInfo = new MinistudyCourseInfo();
		}
	}

	/**
	 * 增加视频点赞的异步任务
	 * 
	 */
	private class LikeTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * On success marks the button, stores the vote flag for vid and reloads the counts through
		 * CountTask.
		 */
		private VideoCount videoCount;
		private String videoId = "";

		@Override
		protected Boolean doInBackground(String... params) {
			videoId = params[0];
			// params[1] is the user index as text, parsed back to an int.
			return videoCount.likeVideo(videoId, Integer.valueOf(params[1]));
		}

		@SuppressLint("NewApi")
		@Override
		public void onPostExecute(Boolean Result) {
			if (Result) {
				buttonLike.setBackgroundColor(Color.TRANSPARENT);
				buttonLike.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ui_like_on),
						null, null, null);
				SharedPreferences sharedPreferences = getSharedPreferences(
						Configure.configure_shared_pref,
						Context.MODE_PRIVATE);
				sharedPreferences.edit()
						.putBoolean(Configure.configure_video_like_ + vid, true)
						.commit();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					new CountTask().execute(videoId);
				} else {
					new CountTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, videoId);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			videoCount = new VideoCount();
		}
	}

	/**
	 * 增加视频否赞的异步任务
	 * 
	 */
	private class DislikeTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Mirrors LikeTask for the dislike button and flag.
		 */
		private VideoCount videoCount;
		private String videoId;

		@Override
		protected Boolean doInBackground(String... params) {
			videoId = params[0];
			return videoCount.dislikeVideo(videoId,
					Integer.valueOf(params[1]));
		}

		@SuppressLint("NewApi")
		@Override
		public void onPostExecute(Boolean Result) {
			if (Result) {
				buttonDislike.setBackgroundColor(Color.TRANSPARENT);
				buttonDislike.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ui_unlike_on),
						null, null, null);
				SharedPreferences sharedPreferences = getSharedPreferences(
						Configure.configure_shared_pref,
						Context.MODE_PRIVATE);
				sharedPreferences.edit()
						.putBoolean(Configure.configure_video_dislike_ + vid, true)
						.commit();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					new CountTask().execute(videoId);
				} else {
					new CountTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, videoId);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			videoCount = new VideoCount();
		}
	}

	/*****************************************************
	 * 应用的事件监听函数
	 *******************************************************/

	// VideoView的触屏事件
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Every touch on the video area goes to the detector; a single tap toggles the overlay.
		return gestureDetector.onTouchEvent(motionEvent);
	}

	// 整个View的监听
	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// Returning true claims the gesture so the detector goes on to report onSingleTapUp.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		// A tap hides a visible overlay. Otherwise it shows it and starts a thread that polls once
		// a second for up to 5 s, then posts hideLayout through a handler made on the main thread.
		// If the overlay is hidden earlier the loop ends sooner.
		if (linearLayoutMedia.isShown()) {
			hideLayout();
		} else {
			final Handler handler = new Handler();
			new Thread() {
				@Override
				public void run() {
					super.run();
					int second = 5;
					while (linearLayoutMedia.isShown() && second > 0) {
						try {
							sleep(1000);
							second--;
						} catch (InterruptedException e) {
							e.printStackTrace();
							second = 0;
						}
					}
					handler.post(new Runnable() {
						public void run() {
							hideLayout();
						}
					});
				}
			}.start();
			showLayout();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1,
			float v, float v1) {
		// Scroll and fling are not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1,
			float v, float v1) {
		return false;
	}

	// 微课OnTapListener的监听接口
	@Override
	public void onTap(View view) {
		// Same overlay toggle and five-second auto-hide as onSingleTapUp, for taps on the course
		// player.
		if (linearLayoutMedia.isShown()) {
			hideLayout();
		} else {
			final Handler handler = new Handler();
			new Thread() {
				@Override
				public void run() {
					super.run();
					int second = 5;
					while (linearLayoutMedia.isShown() && second > 0) {
						try {
							sleep(1000);
							second--;
						} catch (InterruptedException e) {
							e.printStackTrace();
							second = 0;
						}
					}
					handler.post(new Runnable() {
						public void run() {
							hideLayout();
						}
					});
				}
			}.start();
			showLayout();
		}
	}

	// CCVideo播放的监听接口
	@SuppressLint({ "WorldReadableFiles", "SimpleDateFormat" })
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Keeps the player for speed changes and hides the spinner. Unless a mode switch caused
		// this callback, it seeks to the saved position, shows the overlay and starts the
		// per-second watch counter.
		if (isDebug) {
			Log.d(tag, "onPrepared");
		}
		this.mediaPlayer = mediaPlayer;
		progressBar.setVisibility(View.GONE);
		// Null when the course gets ready before any video did.
		if (mediaPlayer != null) {
			mediaPlayer.setPlaybackSpeed(videoSpeedFloat[videoSpeed]);
		}
		// 重设视频播放位置
		if (isSwitch) {
			isSwitch = false;
		} else {
			long duration;
			if (isPPTPlay == false) {
				duration = ccVideoPlayHelper.getDuration();
			} else {
				try {
					duration = ministudyCoursePlayer.getDuration();
				} catch (IllegalStateException e) {
					return;
				}
			}
			long time;
			try {
				time = getSharedPreferences(Configure.configure_shared_pref, Context.MODE_PRIVATE)
						.getLong(position_ + vid, 0);
			} catch (Exception e) {
				e.printStackTrace();
				// Reached when the stored value is an int, as onCompletion writes it.
				time = getSharedPreferences(
						Configure.configure_shared_pref, Context.MODE_PRIVATE).getInt(
						position_ + vid, 0);
			}
			// A position within 2 s of the end restarts from 0: duration 600000 and saved 599000
			// differ by 1000.
			if (duration - time < 2000) {
				time = 0;
			}
			// 播放位置前移15秒
			if (time > 15000) {
				// Resumes 15 s early for context: 120000 becomes 105000, while positions of 15 s
				// or less are kept as they are.
				time = time - 15000;
			}
			play(time);
			final Handler handler = new Handler();
			new Thread() {
				@Override
				public void run() {
					super.run();
					int second = 5;
					while (linearLayoutMedia.isShown() && second > 0) {
						try {
							sleep(1000);
							second--;
						} catch (InterruptedException e) {
							e.printStackTrace();
							second = 0;
						}
					}
					handler.post(new Runnable() {
						public void run() {
							hideLayout();
						}
					});
				}
			}.start();
			showLayout();
			// 用于统计观看视频时长的类
			videoPlayTime = 0;
			videoPlayTimeBeforeError = 0;
			// Runs once a second on the Timer thread; every 30 ticks the batch is saved and
			// videoPlayTime is reset. In free course mode the batch is dropped but still reset.
			timerTaskVideoPlayTime = new TimerTask() {
				@Override
				public void run() {
					/**
					 * 用于统计观看视频时长
					 */
					videoPlayTime++;
					videoPlayTimeBeforeError++;
					if (isPPTPlay) {
						pptPlayLength++;
					} else {
						videoPlayLength++;
					}
					// 每隔30s保存一次数据
					if (videoPlayTime % 30 == 0) {
						if (isPPTPlay) {
							if (!isFreeToUseMinistudyCourse) {
								saveVideoPlayTimeToLocal(videoPlayTime);
							}
						} else {
							saveVideoPlayTimeToLocal(videoPlayTime);
						}
						videoPlayTime = 0;
					}
				}
			};
			if (timerVideoPlayTime != null) {
				timerVideoPlayTime.cancel();
			}
			timerVideoPlayTime = new Timer();
			// 立即开始，每隔1秒执行一次
			timerVideoPlayTime.schedule(timerTaskVideoPlayTime, 0, 1000);
		}
	}

	// CCVideo播放的监听接口
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Stops both timers, then decides by source. A failing local file is deleted and the
		// player restarted; a stream error saves the watched seconds into the position and retries
		// playVideo after 2 s on the main thread.
		progressBar.setVisibility(View.GONE);
		if (isDebug) {
			Log.d(tag, "onError");
		}
		if (timerVideoPlayTime != null) {
			timerVideoPlayTime.cancel();
			timerVideoPlayTime.purge();
		}
		if (timerTaskVideoPlayTime != null) {
			timerTaskVideoPlayTime.cancel();
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			if (timerTask != null) {
				timerTask.cancel();
			}
		}
		if (!isPPTPlay) {
			if (isDownload(vid)) {
				// 播放本地文件出错，直接删除该文件，重新播放
				deleteVideoLocal(vid);
				ccVideoPlayHelper.start();
			} else {
				// 因为网络缓冲造成的出错，此时不本地存储播放情况，在修改本地播放记录情况
				Toast.makeText(getApplicationContext(),
						R.string.string_ccvideo_error_buffer_try_2s_later,
						Toast.LENGTH_SHORT).show();
				if (videoPlayTimeBeforeError > 0) {
					this.pauseVideoOnError(vid, videoPlayTimeBeforeError);
					Log.d(tag, "save end videoPlayTimeBeforeError="
							+ videoPlayTimeBeforeError);
					// Reset so a second error does not add the same seconds again.
					videoPlayTimeBeforeError = 0;
				}
				final Handler handler = new Handler();
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {
							public void run() {
								playVideo(vid);
							}
						});
					}
				}.start();
			}
		}
		// Returning true marks the error as handled by this listener.
		return true;
	}

	// CCVideo播放的监听接口
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Sets the result and saves the position, then decides between a truncated download and
		// moving to the next video.
		if (isDebug) {
			Log.d(tag, "onCompletion");
		}
		SharedPreferences sharedPreferences;
		sharedPreferences = getSharedPreferences(
				Configure.configure_shared_pref, Context.MODE_PRIVATE);
		long duration;
		long curPosition;
		if (!isPPTPlay) {
			duration = ccVideoPlayHelper.getDuration();
			curPosition = ccVideoPlayHelper.getCurrentPosition();
		} else {
			duration = ministudyCoursePlayer.getDuration();
			curPosition = ministudyCoursePlayer.getCurrentPosition();
		}
		sharedPreferences.edit().putInt(position_ + vid, 0).commit();
		// 播放完成后清空
		Toast.makeText(getApplicationContext(),
				R.string.string_ccvideo_complete, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("KEY_VIDEO_LENGTH", duration);
		intent.putExtra("KEY_VIDEO_NOW", curPosition);
		setResult(RESULT_OK, intent);
		pauseVideo(vid);
		/**
		 * 下载中断，这里的播放接口无法知道该问题，需要手动测试如果出错则恢复下载
		 */
		if (isDownload(vid) && curPosition < (duration - 15000)) {
			if (isConnectWIFI()) {
				// 解决CC视频播放会自动暂停问题
				ccVideoPlayHelper.start();
				AlertDialog ad = new AlertDialog.Builder(this)
						.setMessage(
								R.string.string_ccvideo_error_download_error)
						.setPositiveButton(
								R.string.string_ccvideo_dialog_button_resume_download,
								new DialogInterface.OnClickListener() {
									@Override
									@SuppressLint("NewApi")
									public void onClick(
											DialogInterface dialog, int which) {
										String[] parmas = { userIndex + "",
												vid, "1" };
										Log.d(tag, "download " + vid);
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
											new VideoDownloadTask()
													.execute(parmas);
										} else {
											new VideoDownloadTask()
													.executeOnExecutor(
															AsyncTask.THREAD_POOL_EXECUTOR,
															parmas);
										}
									}
								})
						.setNegativeButton(
								R.string.string_ccvideo_dialog_button_cancle_download,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				ad.show();
			} else {
				playWithAlert(R.string.string_ccvideo_resume_no_wifi);
			}
		} else {
			/**
			 * 连续播放,搜索当前CC视频ID,播放下一个视频
			 */
			String nextVideoId = null;
			// Finds the current id and takes the one after it; the last video in the list, or an
			// id not in it, leaves nextVideoId null and the activity finishes.
			for (int i = 0; lectureVideoIds != null && i < lectureVideoIds.size(); i++) {
				if (lectureVideoIds.get(i).equals(vid)) {
					if ((i + 1) < lectureVideoIds.size()) {
						nextVideoId = lectureVideoIds.get(i + 1);
						break;
					}
				}
			}
			if (nextVideoId != null) {
				playVideo(nextVideoId);
				refreshViedoTiikuListView();
			} else {
				finish();
			}
		}
	}

	// CCVideo播放的监听接口
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only course mode uses this; in video mode updateTime reads the buffer percent itself. 50
		// % with max 1000 gives 500.
		if (isPPTPlay) {
			int secondary = (int) (percent * 1.f * seekBar.getMax() / 100);
			seekBar.setSecondaryProgress(secondary);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Same switch as a list click: save the current position, then play the id at that
		// position.
		int id = position;
		if (lectureVideoIds != null && lectureVideoIds.size() > id) {
			pauseVideo(vid);
			playVideo(lectureVideoIds.get(id));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// Joins with commas: ["a", "b", "c"] gives "a,b,c"; null or empty gives "".
	public String getLectureString(ArrayList<String> arrays) {
		StringBuffer stringBuffer = new StringBuffer();
		if (arrays == null || arrays.size() == 0) {
			return "";
		} else {
			for (int i = 0; i < arrays.size() - 1; i++) {
				stringBuffer.append(arrays.get(i) + ",");
			}
			stringBuffer.append(arrays.get(arrays.size() - 1));
		}
		return stringBuffer.toString();
	}

	@Override
	public void onCourseSeekListener(float seconds) {
	}

	@Override
	public void onCourseUpdateListener(float seconds) {
	}

	@Override
	public void onPPTTimeRemained(int remainedMsec) {
		// Remaining milliseconds as mm:ss: 75000 gives 01:15.
		textViewTimeRemainder.setText(getTimeString(remainedMsec, "mm:ss"));		
	}

	@Override
	public void onCoursePPTChangeListener(int index, int totalCount) {
		// index is zero-based, so 0 of 12 shows "1/12".
		textViewPPTIndex.setText((index + 1) + "/" + totalCount);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// 拖拽完成后隐藏进度条
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * ViewPage Adapter
	 */
	public static class OtherFragmentAdapter extends FragmentPagerAdapter {
		public OtherFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Each page gets only its index; the page content comes from the static
			// viewOthersArray.
			Fragment fragment = new OtherFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(OtherFragment.KEY_INDEX, i);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// strings_other_title must have at least as many entries as viewOthersArray.
			return viewOthersTitle[position];
		}

		@Override
		public int getCount() {
			// One page, the video list.
			return viewOthersArray.length;
		}
	}

	/**
	 * ViewPage Fragment
	 */
	public static class OtherFragment extends Fragment {
		public static final String KEY_INDEX = "KEY_INDEX";
		private int index = 0;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The same view instance is returned again when the fragment is recreated, so it is
			// removed from its old parent first; a view may have only one parent.
			ViewGroup viewGroup = (ViewGroup) viewOthersArray[index].getParent();
			if (viewGroup != null) {
				viewGroup.removeView(viewOthersArray[index]);
			}
			return viewOthersArray[index];
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The index comes from the arguments set in getItem and defaults to 0.
			Bundle bundle = getArguments();
			if (bundle != null)
				index = bundle.getInt(KEY_INDEX, 0);
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			setUserVisibleHint(true);
		}
	}
}
