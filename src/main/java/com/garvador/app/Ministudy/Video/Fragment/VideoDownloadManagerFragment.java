/*
 * Shows the videos already downloaded for one sub-category in a two-column grid, and lets the user
 * play them, delete them or resume their downloads. onCreate reads the sub-category and binds a
 * download service. Once the service connects, this fragment becomes its listener.
 * onActivityCreated then fills the grid from the files in the local folder, through
 * setListviewData. Each entry's download flag is mapped to its list position in
 * flagIndexHashtable, which turns the service's flag-keyed progress callbacks into updates of the
 * matching grid cell. Deleting a file rebuilds the whole list and that table.
 */
package com.garvador.app.Ministudy.Video.Fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Data.UserData;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Ministudy.Video.Data.VideoDownloadData;
import com.garvador.app.Ministudy.Video.Data.VideoDownloadManagerAdapter;
import com.garvador.app.Ministudy.Video.View.VideoDownloadManagerGridviewItem;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.ccvideotest.CCVideoActivity;
import com.garvador.app.Tiiku.ccvideotest.VideoLocalManager;
import com.garvador.demo.JavaFTPDemo.DataService;
import com.garvador.demo.JavaFTPDemo.MultDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class VideoDownloadManagerFragment extends Fragment implements AdapterView.OnItemClickListener,
		VideoDownloadManagerGridviewItem.OnVideoManagerListener , MultDownloadService.OnDownloadListener  {

	/**
	 * Argument key for the sub-category id; onCreate falls back to 1 when it is absent.
	 */
	static public String key_sub_category_id = "key_sub_category_id";
	/**
	 * Menu item ids are these ordinals, so onContextItemSelected can turn an id back into a
	 * constant with values()[id].
	 */
	private enum CONTEXT_MENU {
		CONTEXT_MENU_DELETE, CONTEXT_MENU_PLAY
	}

	private int subCategoryId = 1;

	private GridView gridView;
	private VideoDownloadManagerAdapter videoDownloadManagerAdapter;

	private ArrayList<VideoDownloadData> videoDownloadDatas;
	private String downloadLocalPath;

	/**
	 * Position of the grid item the context menu acts on; it stays -1 until a tap or long press
	 * sets it.
	 */
	private int selectIndex = -1;
	
	/**
	 * Maps VideoDownloadData.getFlag() to the item's index in videoDownloadDatas; it is cleared
	 * and refilled by every setListviewData call.
	 */
	private Hashtable<Integer,Integer> flagIndexHashtable = new Hashtable<Integer, Integer>();
	
	/**
	 * Created in onCreate, so it posts to the thread that runs the fragment's lifecycle, which is
	 * the UI thread.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// downloadLocalPath is only set when arguments exist; it is the configured prefix with
			// the sub-category id appended, for example prefix + 3.
			subCategoryId = bundle.getInt(key_sub_category_id, 1);
			downloadLocalPath = VersionConfig.configure_video_download_local_prefix+subCategoryId;
		}
		
		// 服务进行下载相关的工作
		Intent intent = new Intent(getActivity(),
				MultDownloadService.class);
		intent.putExtra("isDownload",
				true);
		intent.putExtra("unzip_after_download",
				false);
		intent.putExtra("flag_download_append",
				false);
		intent.putExtra("flag_is_http",
				true);
		intent.putExtra("delete_after_unzip",
				false);
		// The service is started only if binding succeeded; BIND_AUTO_CREATE alone would stop it
		// again on unbind, while startService keeps it running after this fragment goes away.
		if (getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			getActivity().startService(intent);
		}
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate, which uses the same conn object.
		getActivity().unbindService(conn);
	}

	// 连接下载服务的   ----------------------------------》
	protected MultDownloadService multDownloadService;
	private ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Until this runs, multDownloadService is null and no progress callbacks reach this
			// fragment.
			multDownloadService = (MultDownloadService) ((MultDownloadService.DownloadServiceBinder) service)
					.getService();
			multDownloadService.setOnDownloadListener(VideoDownloadManagerFragment.this);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		try {
			// The grid is built in code rather than inflated; a failure while reading resources is
			// only printed, and the grid is still returned.
			gridView = new GridView(getActivity());
			gridView.setNumColumns(2);
			gridView.setHorizontalSpacing(getResources()
					.getDimensionPixelSize(
							R.dimen.video_manager_gridview_space_horizontal));
			gridView.setVerticalSpacing(getResources()
					.getDimensionPixelSize(
							R.dimen.video_manager_gridview_space_vertical));
			gridView.setBackgroundColor(getResources().getColor(
					R.color.video_manager_bg));
			int padding = getResources().getDimensionPixelSize(
					R.dimen.video_manager_gridview_padding);
			gridView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gridView;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// a long press on an item names its position; a tap (onItemClick) sets it itself
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			selectIndex = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		}
		menu.setHeaderTitle(R.string.string_video_manager_context_menu_title);
		// Delete is listed first (order 0) and play second (order 1).
		menu.add(0, CONTEXT_MENU.CONTEXT_MENU_DELETE.ordinal(), 0,
				R.string.string_video_manager_context_menu_delete);
		menu.add(0, CONTEXT_MENU.CONTEXT_MENU_PLAY.ordinal(), 1,
				R.string.string_video_manager_context_menu_play);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		CONTEXT_MENU menu = CONTEXT_MENU.values()[menuId];
		switch (menu) {
		// Uses selectIndex of the item the menu was opened for.
		case CONTEXT_MENU_DELETE:
			File file = new File(
					videoDownloadDatas.get(selectIndex).localFilePath);
			if (file.exists()) {
				if (file.delete()) {
					// The list is rebuilt after a delete, which also remaps every flag to its new
					// position.
					setListviewData();
					Toast.makeText(
							getActivity(),
							R.string.string_video_manager_toast_delete_success,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(),
							R.string.string_video_manager_toast_delete_fail,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case CONTEXT_MENU_PLAY:
			onClickPlay(videoDownloadDatas.get(selectIndex));
			break;
		default:
			break;
		}
		// Returning true marks the selection as handled, even for an unknown id.
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		videoDownloadManagerAdapter = new VideoDownloadManagerAdapter(getActivity());
		videoDownloadManagerAdapter.setOnVideoManagerListener(this);
		// This needs gridView from onCreateView, which runs before onActivityCreated.
		gridView.setAdapter(videoDownloadManagerAdapter);
		gridView.setOnItemClickListener(this);
		registerForContextMenu(gridView);
		setListviewData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// selectIndex is set after openContextMenu returns, and the user's choice arrives as a
		// later event, so onContextItemSelected sees this position.
		getActivity().openContextMenu(gridView);
		selectIndex = position;
	}

	private void setListviewData() {
		videoDownloadDatas = new ArrayList<VideoDownloadData>();
		ArrayList<String> videoNames = VideoLocalManager
				.getLocalVideoName(downloadLocalPath);
		flagIndexHashtable.clear();
		// With no downloaded videos, the host activity is closed after a short toast and the
		// adapter is left untouched.
		if (videoNames == null || videoNames.size() <= 0) {
			Toast.makeText(getActivity(),
					R.string.string_video_manager_toast_no_video,
					Toast.LENGTH_SHORT).show();
			getActivity().finish();
		} else {
			TiikuManager tiikuManager = new TiikuManager(getActivity());
			tiikuManager.openDatabase();
			SharedPreferences sharedPreferences = Configure
					.getSharedPreferences(getActivity());
			for (int i = 0; i < videoNames.size(); i++) {
				VideoDownloadData videoDownloadData = new VideoDownloadData();
				// Each name returned for the folder is treated both as a CC video id and as a file
				// base name; for example, name abc gives downloadLocalPath/abc.mp4 and a database
				// lookup by abc.
				videoDownloadData.localFilePath = downloadLocalPath + File.separator
						+ videoNames.get(i) + ".mp4";
				String vid = videoNames.get(i);
				videoDownloadData.videoName = tiikuManager.getVideoNameByCCId(vid);
				videoDownloadData.videoCatalogId = tiikuManager.getVideoCatalogIdByCCId(vid);
				videoDownloadData.videoCCID = vid;
				videoDownloadData.videoCoverPath = SharedPreferencesDataManager.getVideoCover(sharedPreferences, videoDownloadData.videoCatalogId);
				// The starting percent comes from DataService for this file path; live updates
				// later arrive through onUpdateProgress.
				videoDownloadData.percent = DataService.getDownloadPercent(getActivity(), videoDownloadData.localFilePath);
				videoDownloadDatas.add(videoDownloadData);
				// If two entries return the same flag, put keeps the later index, so progress for
				// that flag goes to the last of them.
				flagIndexHashtable.put(videoDownloadData.getFlag(),Integer.valueOf(i));
			}
			// The database stays open only for the loop above.
			tiikuManager.closeDatabase();

			videoDownloadManagerAdapter.setDatas(videoDownloadDatas);
		}
	}

	@Override
	public void onClickPlay(VideoDownloadData videoDownloadData) {
		playVideo(videoDownloadData.videoCatalogId,videoDownloadData.videoCCID,videoDownloadData.videoName);
	}

	@Override
	public void onClickDelete(final VideoDownloadData videoDownloadData) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setMessage(
						getString(R.string.string_video_manager_delete_alert)
								.replace("*", videoDownloadData.videoName))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// It deletes the file captured when the dialog opened, not the
								// file at selectIndex.
								File file = new File(
										videoDownloadData.localFilePath);
								if (file.exists()) {
									if (file.delete()) {
										setListviewData();
										Toast.makeText(
												getActivity(),
												R.string.string_video_manager_toast_delete_success,
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												getActivity(),
												R.string.string_video_manager_toast_delete_fail,
												Toast.LENGTH_LONG).show();
									}
								}
							}
						}).setNegativeButton(android.R.string.cancel, null).create();
		alertDialog.show();
	}
	
	private void playVideo(int videoCatalogId,String vid,String videoName) {
		Intent intent = new Intent(getActivity(), CCVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(CCVideoActivity.KEY_UID,
				VersionConfig.configure_cc_uid);
		UserData userData = SharedPreferencesDataManager.getUserData(Configure.getSharedPreferences(getActivity()));
		// -1 is passed as the user index when no user data is stored.
		bundle.putInt(CCVideoActivity.KEY_USER_INDEX, userData != null ? userData.userIndex : -1);
		bundle.putBoolean(CCVideoActivity.KEY_IS_ENABLE_PPT, false);

		TiikuManager tiikuManager = new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		String videoCatalog = tiikuManager.getVideoCatalogName(videoCatalogId);
		ArrayList<String> videoNames = new ArrayList<String>();
		ArrayList<String> videoCCIds = new ArrayList<String>();
		// The player gets one-element name and id lists, so only this one video is queued.
		videoCCIds.add(vid);
		videoNames.add(videoName);
		bundle.putStringArrayList(
				CCVideoActivity.KEY_LECTURE_VIDEO_NAMES, videoNames);
		bundle.putStringArrayList(CCVideoActivity.KEY_LECTURE_VIDEO_IDS,
				videoCCIds);
		bundle.putString(CCVideoActivity.KEY_TITLE, videoCatalog);
		bundle.putString(CCVideoActivity.KEY_VID, vid);
		// Only the prefix is passed here, without the sub-category id; the sub-category goes
		// separately under KEY_SUBCATEGORY_ID.
		bundle.putString(CCVideoActivity.KEY_DOWNLOAD_LOCAL_PATH,
				VersionConfig.configure_video_download_local_prefix);
		bundle.putInt(CCVideoActivity.KEY_SUBCATEGORY_ID,
				subCategoryId);
		bundle.putBoolean(CCVideoActivity.KEY_IS_MINISTUDY, !VersionConfig.configure_is_not_ministudy);
		if(VersionConfig.configure_is_not_ministudy){
			bundle.putBoolean(CCVideoActivity.KEY_IS_COUNT_VIDEO_TIME, false);
		}else{
			int year = tiikuManager.getVideoCatalogYear(videoCatalogId);
			ArrayList<Integer> years = tiikuManager.getVideoYears4(subCategoryId);
			// Time counting follows configure_count_time only when the catalog's year equals the
			// last entry of getVideoYears4. For example, with years [2013, 2014, 2015], year 2015
			// uses the config value and year 2014 gets false.
			if (year != years.get(years.size()-1)) {
				bundle.putBoolean(CCVideoActivity.KEY_IS_COUNT_VIDEO_TIME, false);
			} else {
				bundle.putBoolean(CCVideoActivity.KEY_IS_COUNT_VIDEO_TIME, VersionConfig.configure_count_time);
			}
		}
		tiikuManager.closeDatabase();

		bundle.putInt(CCVideoActivity.KEY_VIDEO_CATALOG_ID, videoCatalogId);
		bundle.putInt(CCVideoActivity.KEY_MAX_DOWNLOAD, VersionConfig.configure_max_download);
		bundle.putBoolean(CCVideoActivity.KEY_DOWNLOAD_IS_HTTP, true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private String tag = "VideoDownloadManager";
	
	// 更新下载进度
	private void updateProgress(int index,int percent) {
		Log.d(tag, "updateProgress=" +index);
		// The percent is stored in the list entry before the view search, so it is kept even when
		// the item is off screen.
		final VideoDownloadData videoDownloadData = videoDownloadDatas.get(index);
		videoDownloadData.percent = percent;
		VideoDownloadManagerGridviewItem temp = null;
		// only the visible items exist as child views
		for (int i = 0; i < gridView.getChildCount(); i++) {
			VideoDownloadManagerGridviewItem child = (VideoDownloadManagerGridviewItem)gridView.getChildAt(i);
			// A child is matched by its index field, not by its position among the visible
			// children.
			if(child.index==index){
				temp = child;
				break;
			}
		}
		if (temp == null) {
			return;
		}
		final VideoDownloadManagerGridviewItem videoDownloadManagerGridviewItem = temp;
		// The view update goes through the Handler created in onCreate.
		handler.post(new Runnable() {
			@Override
			public void run() {
				videoDownloadManagerGridviewItem.setData(videoDownloadData);
			}
		});
	}
	
	@Override
	public void onClickResumeDownload(int index,VideoDownloadData videoDownloadData) {
		Log.d(tag, "onClickResumeDownload=" +index + " flag=" + videoDownloadData.getFlag());
		// The flag passed here is what the service reports back in its callbacks, which
		// flagIndexHashtable maps to this item's index.
		multDownloadService.startDownload(videoDownloadData.localFilePath, videoDownloadData.getFlag());
	}
	
	// 准备开始下载
	@Override
	public void onStart(int flag) {
	}

	// flag 是videoDownloadData.getFlag()的调用结果
	@Override
	public void onError(int flag, int percent) {
		
	}

	// flag 是videoDownloadData.getFlag()的调用结果
	@Override
	public void onUpdateProgress(int flag,long fileFinishLength ,long fileTotalLength) {
		Log.d(tag, "flag= " + flag+" now="+fileFinishLength+" total="+fileTotalLength);
		// A flag not in the table (a file deleted since it started) is not one of this list's.
		if(flagIndexHashtable!=null && flagIndexHashtable.containsKey(flag)){
			int index = flagIndexHashtable.get(flag);
			// The product is computed in long before the cast, so large byte counts do not
			// overflow; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
			int percent = (int) (fileFinishLength * 100 / fileTotalLength);
			updateProgress(index,percent);
		}
	}

	@Override
	public void onDownloadComplete(int flag) {
		// 下载完成了
		if(!flagIndexHashtable.containsKey(flag)) return;
		int index = flagIndexHashtable.get(flag);
		// A finished download is shown as exactly 100 percent, whatever the last progress value
		// was.
		updateProgress(index,100);
	}

	

	@Override
	public void onFileNotExist(int flag) {
	}

	/**
	 * The intent from onCreate asks for no unzip after download, and the grid has no state to show
	 * for these events.
	 */
	@Override
	public void onUnZipBegin(int flag) {
	}

	@Override
	public void onUnZipSuccess(int flag) {
	}

	@Override
	public void onUnZipFail(int flag) {
	}

}
