/*
 * Lets the user browse video lectures for one sub-category by year and by category, preview each
 * catalog as a page in a swipeable image pager, and open the player for the chosen catalog.
 * Selection runs as a chain: picking a year reloads the category spinner, picking a category
 * rebuilds the pager and progress bar, and each settled page starts a ChangeBookTask. That task
 * reads the catalog's title, lecture names and last-played video off the UI thread. The year,
 * category and page indices are kept per sub-category in SharedPreferences, read when the view is
 * built and written by saveIndex or onPause. Whether playback may start is decided in onClick from
 * the build configuration and the host activity's user data.
 */
package com.garvador.app.Ministudy.Video.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.MyFragment;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Ministudy.Video.Data.VideoImagePaperAdapter;
import com.garvador.app.Ministudy.Video.Data.ZoomOutPageTransformer;
import com.garvador.app.Ministudy.Video.View.PagerContainer;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.ccvideotest.CCVideoActivity;
import com.garvador.app.Widget.CubeProgressBar;
import com.garvador.app.Widget.DynamicHelperView.HelperView.HelperView;
import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class VideoSelectorFragment extends MyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, VideoImagePaperAdapter.OnClickPlayListener{
	public static String tag="VideoSelectorFragment";
	public static String key_sub_category_id="key_sub_category_id";
	private Spinner spinnerVideoYears;//视频年份Spinner
	private Spinner spinnerVideoCategories;//视频分类Spinner
	private ViewPager viewPagerVideoImage;//视频图片ViewPager
	private PopupWindow popupWindow;
	private HelperView helperView;
	private TextView catalogTitle;//章节标题栏
	private TextView catalogDetail;//章节详情描述
	private Button buttonPlay;
	private CubeProgressBar cubeProgressBar;
	private VideoImagePaperAdapter videoImagePaperAdapter;
	private PagerContainer pagerContainer;//Paper显示Page间距paper
	/**
	 * Set by saveIndex so that the next onPause skips writing the same indices once; onPause then
	 * clears it again.
	 */
	private boolean saved=false;
	/**
	 * Request code passed to startActivityForResult in playVideo and matched in onActivityResult.
	 */
	private int REQUEST_PLAY_VIDEO=0;
	private int videoYear=2013;//视频Spinner选择年份
	/**
	 * Written by playVideo and read back when the player returns, to look up that catalog's last
	 * played video.
	 */
	private int videoCatalogId=-1;//播放视频Catalog ID
	private String videoCategory="基础班";
	/**
	 * Filled by the ChangeBookTask that was started last, and passed to the player as the video to
	 * open.
	 */
	private String lastPlayId;//最后播放的视频ID
	private ArrayList<Integer> videoYears;//视频年份
	private ArrayList<Integer> videoCatalogIds;//视频ID
	private ArrayList<String> videoCategories;//视频分类
	private ArrayList<String> videoImageRes=new ArrayList<String>();;//视频图片
	/**
	 * Tells the player whether to count watching time; onClick resets it to false before each play
	 * decision.
	 */
	private boolean videoCountTime=false;
	/**
	 * Pager position of the page in view; updated by onPageSelected and used once scrolling stops.
	 */
	private int select=0;
	private int lastVideoIndex=-1;//上次观看视频Index
	private ChangeBookTask changeBookTask;//最后开始的载入，只有它显示
//-----------------------------------------
//------------Fragment Pause Resume--------
//-----------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		if(bundle!=null){
			// subCategoryId is an inherited field; without an argument it keeps its current value.
			subCategoryId=bundle.getInt(key_sub_category_id, subCategoryId);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = null;
		if(getActivity()==null){
			return null;
		}
		Log.d(tag, "onCreate subCategoryId="+subCategoryId);
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		// Years, categories and the saved indices are all read here so that the spinners can be
		// restored to the user's last choice before any listener fires.
		tiikuManager.openDatabase();
		videoYears=tiikuManager.getVideoYears4(subCategoryId);
		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
		lastYearIndex=SharedPreferencesDataManager.getVideoYear(sharedPreferences, subCategoryId);
		Log.d(tag, "onCreate lastYearIndex="+lastYearIndex);
		// A negative saved index falls back to the first entry, e.g. -1 selects videoYears.get(0).
		videoYear=videoYears.get(lastYearIndex>=0 ? lastYearIndex : 0);
		videoCategories=tiikuManager.getVideoCategories4(subCategoryId, videoYear);
		lastCategoryIndex=SharedPreferencesDataManager.getVideoCategoryIndex(sharedPreferences, subCategoryId, videoYear);
		videoCategory=videoCategories.get(lastCategoryIndex>=0 ? lastCategoryIndex : 0);
		lastVideoIndex=SharedPreferencesDataManager.getVideoIndex(sharedPreferences, subCategoryId, videoYear, videoCategory);
		tiikuManager.closeDatabase();
		
		Log.d(tag, "onCreateView subCategoryId="+subCategoryId);
		// The view references below must be set before setSpinnerListener runs, because the
		// listeners write to the pager, progress bar and text views.
		rootView = inflater.inflate(R.layout.fragment_video_layout, null);
		spinnerVideoYears=(Spinner) rootView.findViewById(R.id.spinner_year);
		spinnerVideoCategories=(Spinner) rootView.findViewById(R.id.spinner_category);
		viewPagerVideoImage=(ViewPager) rootView.findViewById(R.id.viewpaper_video_image);
		pagerContainer=(PagerContainer) rootView.findViewById(R.id.pagercontainer);
		catalogTitle=(TextView) rootView.findViewById(R.id.textView_catalog_title);
		catalogDetail=(TextView) rootView.findViewById(R.id.textView_catalog_detail);
		cubeProgressBar=(CubeProgressBar) rootView.findViewById(R.id.video_cubeprogressbar);
		buttonPlay=(Button) rootView.findViewById(R.id.button_play);
		viewPagerVideoImage.setOnPageChangeListener(this);
		// Keeps two pages on each side alive, so the neighbouring covers stay drawn while paging.
		viewPagerVideoImage.setOffscreenPageLimit(2);
		viewPagerVideoImage.setPageMargin(getResources().getDimensionPixelSize(R.dimen.video_fragment_image_space));
		viewPagerVideoImage.setPageTransformer(true, new ZoomOutPageTransformer());
		buttonPlay.setOnClickListener(this);
		
		helperView=new HelperView(getActivity());
		helperView.setArrowRes(R.drawable.dialogue_bg_top1_mini, R.drawable.dialogue_bg_top2_mini);
		helperView.setTipBackgroundRes(R.drawable.dialogue_bg_bottom);
		helperView.setTipText(R.string.string_dynamic_helper_show_next_video);
		popupWindow=new PopupWindow(helperView,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Together with a non-null background drawable, this lets a touch outside the tip dismiss
		// the popup.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		ArrayAdapter<Integer> videoYearsAdapter=
				new ArrayAdapter<Integer>(getActivity(),R.layout.spinner_item,android.R.id.text1,videoYears);
		spinnerVideoYears.setAdapter(videoYearsAdapter);
		// Only the year adapter is set here; the category adapter is built later by
		// changeVideoYear once a year is selected.
		setSpinnerListener();
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(tag, "onActivityCreated subCategoryId="+subCategoryId);
		// Selecting the saved year starts the chain: year listener, then changeVideoYear, then
		// category listener, then changeVideoCategory, then ChangeBookTask.
		spinnerVideoYears.setSelection(lastYearIndex);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(getActivity()==null){
			return;
		}
		Log.d(tag, "onActivityResult Begin");
		// Only a successful return from the player refreshes the button, so it shows the position
		// at which the user stopped.
		if(resultCode==getActivity().RESULT_OK&&requestCode==REQUEST_PLAY_VIDEO){
			//Update UI
			SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity(),com.garvador.app.Ministudy.Version.Configure.configure_shared_pref);
			lastPlayId=getLastPlayCCID(subCategoryId, videoCatalogId);
			// Positions are stored under CCVideoActivity.position_ plus the CC video id, in
			// milliseconds; 0 means never played.
			long position=sharedPreferences.getLong(CCVideoActivity.position_+lastPlayId, 0);
			if(position>0){
				buttonPlay.setText(getString(R.string.fragment_video_continue_play)+" "+getTimeString(position));
			}else{
			    buttonPlay.setText(getString(R.string.fragment_video_play));
			}
		}
		Log.d(tag, "onActivityResult End");
	}
	private void setSpinnerListener(){
		spinnerVideoYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// videoYear is set before changeVideoYear, which reads the field rather than its
				// parameter for the category query.
				videoYear=videoYears.get(position);
				changeVideoYear(videoYear);
				lastYearIndex=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		spinnerVideoCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// videoCategory is set before changeVideoCategory, which queries catalogs with the
				// field and reads the saved page index with its parameter.
				videoCategory=videoCategories.get(position);
				changeVideoCategory(videoYear, videoCategory);
				lastCategoryIndex=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	/**
	 * On API 11+ the task runs on the thread pool, so several catalog loads can run in parallel
	 * instead of queuing on the serial default executor; only the last one started shows.
	 */
	@SuppressLint("NewApi") //Compatibility~
	private void changeVideo(int catalogId){
		// The field always points at the newest task, which is how onPostExecute recognises the
		// only load allowed to update the UI.
		changeBookTask=new ChangeBookTask();
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			changeBookTask.execute(catalogId);
		}else{
			changeBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogId);
		}
	}
	private void changeVideoYear(int year){
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		// Loads the category list for the newly chosen year, then restores that year's saved
		// category index.
		videoCategories=tiikuManager.getVideoCategories4(subCategoryId, videoYear);
		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
		lastCategoryIndex=SharedPreferencesDataManager.getVideoCategoryIndex(sharedPreferences, subCategoryId, year);
		videoCategory=videoCategories.get(lastCategoryIndex);
		tiikuManager.closeDatabase();
		ArrayAdapter<String> videoCategoryAdapter=
				new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,android.R.id.text1,videoCategories);
		spinnerVideoCategories.setAdapter(videoCategoryAdapter);
		// Setting a new adapter and selection makes the category spinner report a selection, which
		// rebuilds the pager for that category.
		spinnerVideoCategories.setSelection(lastCategoryIndex);
	}
	private void changeVideoCategory(int videoYear,String category){
		Log.d(tag, "chageVideoCategory= videoYear="+videoYear+" category="+category);
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		tiikuManager.openDatabase();	
		// Each catalog id becomes one pager page and one step of the progress bar.
		videoCatalogIds=tiikuManager.getVideoCatalogIds4(subCategoryId,videoYear,this.videoCategory);
		tiikuManager.closeDatabase();
		videoImageRes.clear();
		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
		for(int i=0;i<videoCatalogIds.size();i++){
			// Cover images are numbered by page position, and sub-categories above 6 share folder
			// 6; e.g. subCategoryId 9 and page 3 give prefix/9→6, so prefix/6/3.jpg.
			String imagePath=VersionConfig.video_img_prefix+"/"+(subCategoryId>6 ? 6 : subCategoryId)+"/"+i+".jpg";
			videoImageRes.add(imagePath);
			String value=SharedPreferencesDataManager.getVideoCover(sharedPreferences, videoCatalogIds.get(i));
			// A cover is stored only when none is saved yet, so an existing stored cover path is
			// kept.
			if(value.equals("")){
				SharedPreferencesDataManager.saveVideoCover(sharedPreferences, videoCatalogIds.get(i), imagePath);
			}
		}
		lastVideoIndex=SharedPreferencesDataManager.getVideoIndex(sharedPreferences, subCategoryId, videoYear, category);
		// select has to match the restored page, because the next idle scroll state loads the
		// catalog at select.
		select=lastVideoIndex;
		cubeProgressBar.setCornerRadius(0);
		cubeProgressBar.setMaxRange(videoCatalogIds.size());
		
		videoImagePaperAdapter=new VideoImagePaperAdapter(getActivity(),videoImageRes);
		videoImagePaperAdapter.setOnClickPlayListener(this);
		viewPagerVideoImage.setAdapter(videoImagePaperAdapter);
		viewPagerVideoImage.setCurrentItem(lastVideoIndex);
		Log.d(tag, "get lastVideoIndex= "+lastVideoIndex);
		cubeProgressBar.setCurrentRange(lastVideoIndex);
		// A saved index at or past the end of the list loads the first catalog instead, e.g. index
		// 5 with 4 catalogs loads catalog 0.
		changeVideo(videoCatalogIds.get(lastVideoIndex>=videoCatalogIds.size() ? 0 : lastVideoIndex));
	}
	
	public String getLastPlayCCID(int subCategoryId,int catalogId){
		// the host given by setMainActivity stays when a load ends after the fragment has gone
		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getSupportActivity(),com.garvador.app.Ministudy.Version.Configure.configure_shared_pref);
		// The key joins the last-play prefix, sub-category and catalog, so each catalog remembers
		// its own last video; "" means none yet.
		return sharedPreferences.getString(com.garvador.app.Ministudy.Version.Configure.configure_video_last_play_+subCategoryId+"_"+catalogId, "");
	}
	@SuppressLint("WorldReadableFiles")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void playVideo(int catalogId){
		// Remembered so that onActivityResult can look up this catalog's last played video.
		videoCatalogId=catalogId;
		Intent videoIntent=new Intent(getActivity(),CCVideoActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString(CCVideoActivity.KEY_UID,VersionConfig.configure_cc_uid);
		// -1 is passed as the user index when the host activity has no signed-in user.
		bundle.putInt(CCVideoActivity.KEY_USER_INDEX, getMainActivity().userData!=null ? getMainActivity().userData.userIndex : -1);
		boolean isLastPlay=false;
		if(isLastPlay){
			SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity(),com.garvador.app.Ministudy.Version.Configure.configure_shared_pref);
			bundle.putString(CCVideoActivity.KEY_DOWNLOAD_PATH_PREFIX,sharedPreferences.getString(CCVideoActivity.KEY_DOWNLOAD_PATH_PREFIX, ""));
			bundle.putString(CCVideoActivity.KEY_DOWNLOAD_LOCAL_PATH,sharedPreferences.getString(CCVideoActivity.KEY_DOWNLOAD_LOCAL_PATH, VersionConfig.configure_video_download_local_prefix));
			
			bundle.putString(CCVideoActivity.KEY_MINISTUDY_COURSE_ONLINE_PATH,sharedPreferences.getString(CCVideoActivity.KEY_MINISTUDY_COURSE_ONLINE_PATH, ""));
			bundle.putString(CCVideoActivity.KEY_MINISTUDY_COURSE_LOCAL_PATH,sharedPreferences.getString(CCVideoActivity.KEY_MINISTUDY_COURSE_LOCAL_PATH, ""));
		}else{
			// Online paths are built from sub-category, year and category, so each year/category
			// pair has its own folder on the server and for course material.
			bundle.putString(CCVideoActivity.KEY_DOWNLOAD_PATH_PREFIX,ServerSetting.url("http://video.example/tiiku/jc/video/")+subCategoryId+"/"+videoYear+"/"+videoCategory+"/");
			bundle.putString(CCVideoActivity.KEY_DOWNLOAD_LOCAL_PATH,VersionConfig.configure_video_download_local_prefix);
			String dir=videoYear+"/"+videoCategory;
			bundle.putString(CCVideoActivity.KEY_MINISTUDY_COURSE_ONLINE_PATH,VersionConfig.ministudy_course_online_path+subCategoryId+"/"+dir+"/");
			bundle.putString(CCVideoActivity.KEY_MINISTUDY_COURSE_LOCAL_PATH,VersionConfig.ministudy_course_local_path);
		}
		bundle.putBoolean(CCVideoActivity.KEY_DOWNLOAD_IS_HTTP, true);
		bundle.putBoolean(CCVideoActivity.KEY_IS_ENABLE_PPT, false);
		bundle.putBoolean(CCVideoActivity.KEY_IS_MINISTUDY,!VersionConfig.configure_is_not_ministudy);
		bundle.putBoolean(CCVideoActivity.KEY_ENABLE_DOWNLOAD,!VersionConfig.configure_hide_download );
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		String title=tiikuManager.getVideoCatalogName(catalogId);
		// Lecture names and CC ids are collected in the same order, so the player can pair each
		// name with its video.
		ArrayList<Integer> videoIds=tiikuManager.getVideoIdsByCatalogId(catalogId);
		ArrayList<String> videoTittles=tiikuManager.getVideoNames(videoIds);
		ArrayList<String> ccids=new ArrayList<String>();
		for(int i=0;i<videoIds.size();i++){
			ccids.add(tiikuManager.getVideoCCId(videoIds.get(i)));
		}
		tiikuManager.closeDatabase();
		bundle.putStringArrayList(CCVideoActivity.KEY_LECTURE_VIDEO_NAMES, videoTittles);
		bundle.putStringArrayList(CCVideoActivity.KEY_LECTURE_VIDEO_IDS, ccids);
		bundle.putString(CCVideoActivity.KEY_TITLE, title);
		// lastPlayId comes from the last ChangeBookTask that finished, so the player opens on the
		// previously watched lecture.
		bundle.putString(CCVideoActivity.KEY_VID, lastPlayId);
		bundle.putInt(CCVideoActivity.KEY_SUBCATEGORY_ID, subCategoryId);
		bundle.putBoolean(CCVideoActivity.KEY_IS_COUNT_VIDEO_TIME, videoCountTime);
		bundle.putInt(CCVideoActivity.KEY_VIDEO_CATALOG_ID, catalogId);
		bundle.putInt(CCVideoActivity.KEY_MAX_DOWNLOAD, VersionConfig.configure_max_download);
		videoIntent.putExtras(bundle);
		
		startActivityForResult(videoIntent, REQUEST_PLAY_VIDEO);
		// Replaces the default transition with a scale-in for the player and a fade-out for this
		// screen.
		getActivity().overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_alpha_out);
	}
	
//-----------------------------------------	
//--------------Paper&Button---------------
//-----------------------------------------
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// The catalog is loaded only once the pager settles, not on every onPageSelected, so fast
		// swipes start one load instead of one per page passed.
		if(arg0==ViewPager.SCROLL_STATE_IDLE){
			changeVideo(videoCatalogIds.get(select));
			cubeProgressBar.setCurrentRange(select);
			// Reaching any page past the first counts as having seen the swipe hint, so the tip is
			// switched off for good.
			if(select>0){
				SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
				if(!SharedPreferencesDataManager.getHideVideoTip(sharedPreferences)){
					SharedPreferencesDataManager.setHideVideoTip(sharedPreferences, true);
				}
			}
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// On API levels below 11, the page container is redrawn on every scroll callback.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			pagerContainer.invalidate();
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		select=arg0;
	}
	@Override
	public void changeSubCategoryId(int subCategoryId){
		super.changeSubCategoryId(subCategoryId);
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		// Repeats the loading done in onCreateView for the new sub-category, then selects the
		// saved year, which drives the same spinner chain.
		videoYears=tiikuManager.getVideoYears4(subCategoryId);
		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
		lastYearIndex=SharedPreferencesDataManager.getVideoYear(sharedPreferences, subCategoryId);
		Log.d(tag, "changeSubCategoryId lastYearIndex="+lastYearIndex);
		videoYear=videoYears.get(lastYearIndex>=0 ? lastYearIndex : 0);
		videoCategories=tiikuManager.getVideoCategories4(subCategoryId, videoYear);
		lastCategoryIndex=SharedPreferencesDataManager.getVideoCategoryIndex(sharedPreferences, subCategoryId, videoYear);
		videoCategory=videoCategories.get(lastCategoryIndex>=0 ? lastCategoryIndex : 0);
		tiikuManager.closeDatabase();
		Log.d(tag, "changeSubCategoryId subCategoryId="+subCategoryId);
		ArrayAdapter<Integer> videoYearsAdapter=
				new ArrayAdapter<Integer>(getActivity(),R.layout.spinner_item,android.R.id.text1,videoYears);
		spinnerVideoYears.setAdapter(videoYearsAdapter);
		spinnerVideoYears.setSelection(lastYearIndex);
	}
	@Override
	protected void saveIndex(){
		saved=true;
		Log.d(tag, "saveIndex subCategoryId= "+subCategoryId);
		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
		// Stores the page in view under its sub-category, year and category, the category index
		// under its sub-category and year, and the year index under its sub-category.
		SharedPreferencesDataManager.saveVideoIndex(sharedPreferences, subCategoryId, videoYear, videoCategory,viewPagerVideoImage.getCurrentItem());
		SharedPreferencesDataManager.saveVideoCategoryIndex(sharedPreferences, subCategoryId, videoYear, lastCategoryIndex);
		SharedPreferencesDataManager.saveVideoYearIndex(sharedPreferences, subCategoryId, lastYearIndex);
	}
	@Override
	public void onClick(View v) {
		videoCountTime=false;
		select=viewPagerVideoImage.getCurrentItem();
		// Cases are checked in order and the first match wins. In a ministudy build, any year
		// other than the last one in the list plays free.
		if(!VersionConfig.configure_is_not_ministudy && videoYear!=videoYears.get(videoYears.size()-1)){
			playVideo(videoCatalogIds.get(select));//不收费
		}else if(VersionConfig.configure_is_all_free || select==0){
			playVideo(videoCatalogIds.get(select));
		}else if(getMainActivity().userData!=null && getMainActivity().userData.isVip){//用户为VIP
			playVideo(videoCatalogIds.get(select));
		}else if(VersionConfig.configure_is_not_ministudy && getMainActivity().userData!=null && !getMainActivity().userData.isVip){
			getMainActivity().onNotifyToVip();
		}else if(getMainActivity().userData!=null && getMainActivity().userData.timeRemaindSecond>0){//用户时间足够
			Log.d(tag, "userTimeRemaind="+getMainActivity().userData.timeRemaindSecond);
			if(videoYear==videoYears.get(videoYears.size()-1) && VersionConfig.configure_count_time){
				videoCountTime=true;
			}else{
				videoCountTime=false;
			}
			playVideo(videoCatalogIds.get(select));
		}else if(getMainActivity().userData==null){
			getMainActivity().onSignIn();
		}else{
			getMainActivity().onNotifyToVip();
		}
	}
	@Override
	public void onPause(){
		Log.d(tag, "onPause");
		super.onPause();
		// Skips one write right after saveIndex has stored the same indices.
		if(saved){
			saved=false;
		}else{
			Log.d(tag, "onPause subCategoryId= "+subCategoryId);
			SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
			SharedPreferencesDataManager.saveVideoIndex(sharedPreferences, subCategoryId, videoYear, videoCategory,viewPagerVideoImage.getCurrentItem());
			SharedPreferencesDataManager.saveVideoCategoryIndex(sharedPreferences, subCategoryId, videoYear, lastCategoryIndex);
			SharedPreferencesDataManager.saveVideoYearIndex(sharedPreferences, subCategoryId, lastYearIndex);
		}
	}
	@SuppressLint("SimpleDateFormat")
	private String getTimeString(long position){
		return getTimeString(position,"HH:mm:ss");
	}
	@SuppressLint("SimpleDateFormat")
	private String getTimeString(long position,String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// TimeZone.getTimeZone returns GMT for this ID, so a position is formatted as a plain
		// duration, e.g. 3725000 ms gives 01:02:05.
		sdf.setTimeZone(TimeZone.getTimeZone("GTM+0"));
		Date date = new Date();
		date.setTime(position);
		return sdf.format(date);
	}
	@Override
	public void onClickPlay() {
		// The pager adapter's play click follows the same access rules as the play button.
		onClick(null);
	}
	@Override
	public void showTip() {
		Rect rect=new Rect();
		if(viewPagerVideoImage!=null && popupWindow!=null && getActivity()!=null){
			SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
			if(!SharedPreferencesDataManager.getHideVideoTip(sharedPreferences)){
				viewPagerVideoImage.getGlobalVisibleRect(rect);
				// Anchors the tip below the pager, using the bottom of its visible area on screen
				// as the y offset.
				popupWindow.showAtLocation(viewPagerVideoImage, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, rect.bottom);
				helperView.resetArrowCenter();
			}
		}
	}
	
	/**
	 * Fields written in doInBackground are read in onPostExecute; AsyncTask makes these writes
	 * visible on the UI thread.
	 */
	public class ChangeBookTask extends AsyncTask<Integer, Integer, Boolean>{
		private String title;
		private String detail;
		private String playId;
		@Override
		protected void onPreExecute() {
			
		}
		@Override 
		protected Boolean doInBackground(Integer... params) {
			int catalogId=params[0];
			TiikuManager tiikuManager=new TiikuManager(getSupportActivity());
			tiikuManager.openDatabase();
			title=tiikuManager.getVideoCatalogName(catalogId);
			ArrayList<Integer> videoIds=tiikuManager.getVideoIdsByCatalogId(catalogId);
			ArrayList<String> videoNames=tiikuManager.getVideoNames(videoIds);
			StringBuilder builder=new StringBuilder();
			for(int i=0;i<videoNames.size();i++){
				builder.append(videoNames.get(i));
				// Lecture names are joined with CRLF, giving one name per line in the detail text.
				builder.append("\r\n");
			}
			detail=builder.toString();
			ArrayList<String> ccids=new ArrayList<String>();
			for(int i=0;i<videoIds.size();i++){
				ccids.add(tiikuManager.getVideoCCId(videoIds.get(i)));
			}
			tiikuManager.closeDatabase();
			
			String vid=getLastPlayCCID(subCategoryId, catalogId);
			// With no saved last play for this catalog, the first lecture's CC id is used.
			if(vid==null || vid.equals("")){
				vid=ccids.get(0);
			}
			// lastPlayId is set in onPostExecute, by the task started last only
			playId=vid;
			
			return true;
		}
		@SuppressLint("DefaultLocale")
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result) {
			// an older load, or one that ends after the fragment has left its activity, shows nothing
			if(result && this==changeBookTask && isAdded()){
				lastPlayId=playId;
				catalogTitle.setText(title);
				catalogDetail.setText(detail);
				SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity(),com.garvador.app.Ministudy.Version.Configure.configure_shared_pref);
				long position;
				try {
					position=sharedPreferences.getLong(CCVideoActivity.position_+lastPlayId, 0);
				} catch (Exception e) {
					// A position that was stored as an int makes getLong throw, so it is read
					// again as an int.
					position=sharedPreferences.getInt(CCVideoActivity.position_+lastPlayId, 0);
					e.printStackTrace();
				}
				  // A saved position turns the button into "continue" with the time, otherwise it
				  // shows plain play.
				  if(position>0){
					  buttonPlay.setText(getString(R.string.fragment_video_continue_play)+" "+getTimeString(position));
				  }else{
					  buttonPlay.setText(getString(R.string.fragment_video_play));
				  }
			}
		}
	}
}
