/*
 * Lets the user pick a lecture year and a category for the current sub category, lists that
 * category's catalogs in a grid, downloads them through a bound MultDownloadService and opens them
 * in LectureActivity. Selecting a year fills the category spinner. Selecting a category builds
 * lectureCellViewDatas and flagIndexHashtable from the database, the files on the device and the
 * saved reading percents. Download callbacks use the catalog id as their flag and find the cell
 * through flagIndexHashtable. The callbacks that change the grid or show a toast post that work to
 * the handler. The reading progress returned by LectureActivity and the last spinner positions are
 * kept in shared preferences.
 */
package com.garvador.app.Ministudy.Lecture.Fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.MyFragment;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Lecture.Data.LectureCellViewData;
import com.garvador.app.Ministudy.Lecture.Data.LectureCellViewData.LECTURE_STATU;
import com.garvador.app.Ministudy.Lecture.Data.LectureGridViewAdapter;
import com.garvador.app.Ministudy.Lecture.Data.LectureGridViewAdapter.OnLectureClickListener;
import com.garvador.app.Ministudy.Lecture.View.LectureGridView;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Tiiku.lecture.LectureActivity;
import com.garvador.demo.JavaFTPDemo.MultDownloadService;
import com.garvador.demo.JavaFTPDemo.MultDownloadService.DownloadServiceBinder;
import com.garvador.demo.JavaFTPDemo.MultDownloadService.OnDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class LectureSelectorFragment extends MyFragment implements OnLectureClickListener{

	private String tag="LectureSelectorFragment"; 
	
	/**
	 * Argument key that onCreate reads to choose the sub category to show.
	 */
	static public String key_sub_category_id="key_sub_category_id";
	
	/**
	 * Request code for LectureActivity, matched in onActivityResult.
	 */
	private final int VIEW_LECTURE=101;
	
	/**
	 * Spinner positions, written in onPause and saveIndex. The year position is stored per sub
	 * category, and the category position per sub category and year.
	 */
	private int lastLectureYearIndex=0,lastLectureCategoryIndex=0;

	/**
	 * Default year, replaced as soon as the year spinner reports a selection.
	 */
	private int lectureYear=2012;
	
	/**
	 * Default category, replaced when the category spinner reports a selection.
	 */
	private String lectureCategory="基础班";
	
	private ArrayList<Integer> lectureYears;
	
	private ArrayList<String> lectureCategories;
	
	/**
	 * Catalog ids of the shown category, in the same order as lectureCellViewDatas, so one index
	 * addresses both.
	 */
	private ArrayList<Integer> catalogIds;

	private LectureGridView lectureGridView;
	
	private LectureGridViewAdapter lectureGridViewAdapter;
	
	/**
	 * The adapter holds this same list object, so clearing and refilling it here changes what the
	 * grid shows on its next redraw.
	 */
	private ArrayList<LectureCellViewData> lectureCellViewDatas;
	
	private Spinner spinnerLectureYears;
	
	private Spinner spinnerLectureCategories;
	
	private MultDownloadService multDownloadService;
	
	/**
	 * Kept so that onResume can start the service again with the same extras.
	 */
	private Intent serviceIntent;
	
	private  ServiceConnection conn=new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The service becomes usable only from this point; before the bind completes,
			// multDownloadService stays null.
			multDownloadService=(MultDownloadService)((DownloadServiceBinder)service).getService();
			multDownloadService.setOnDownloadListener(onDownloadListener);	
		}
	};
	
	/**
	 * Created in onCreate without a Looper argument, so posted work runs on the thread that called
	 * onCreate, which is the fragment's main thread.
	 */
	private Handler handler;
	
	// maps a download flag (catalog id) to its position in lectureCellViewDatas
	private Hashtable<Integer,Integer> flagIndexHashtable;
	
	private OnDownloadListener onDownloadListener=new OnDownloadListener() {

		@Override
		public void onUpdateProgress(final int flag, final long now, final long total) {
			// Grid updates are posted to the handler made in onCreate.
			handler.post(new Runnable() {
				public void run() {
					lectureGridView.updateProgress(flag, (int)now, (int)total);
					// kept in the cell's data, so that the grid binding the cell again shows it
					Integer index=flagIndexHashtable.get(flag);
					if(index!=null) {
						// Multiplies before dividing in long arithmetic: 512 of 2048 bytes gives
						// 51200/2048 = 25, where dividing first would give 0.
						lectureCellViewDatas.get(index).downloadPercent=(int)(now*100/total);
					}
				}
			});
		
		}

		@Override
		public void onUnZipSuccess(final int flag) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The grid may show another year or category by now: then the catalog has no
					// cell, and its folder is found when its list is built again.
					Integer index=flagIndexHashtable.get(flag);
					if(index==null) {
						return;
					}
					LectureCellViewData lectureCellViewData=lectureCellViewDatas.get(index);
					lectureCellViewData.lectureStatu=LECTURE_STATU.UNREAD;
					// The catalog is in the list shown, so the current lectureYear is its year.
					lectureCellViewData.lectureImagePath=getLocalLecturePath(subCategoryId)+catalogIds.get(index)+"/cover.png";
					lectureGridView.downloadComplete(flag);
					lectureGridView.setData(flag, lectureCellViewData);
				}
			});
			
		}

		@Override
		public void onUnZipFail(int flag) {
			
		}

		@Override
		public void onUnZipBegin(int flag) {
			
		}

		@Override
		public void onStart(int flag) {
			// Only the data changes here, not the grid, so nothing is posted; the cell's
			// DOWNLOADING status shows when the grid binds it again.
			Integer index=flagIndexHashtable.get(flag);
			LectureCellViewData lectureCellViewData=lectureCellViewDatas.get(index);
			lectureCellViewData.lectureStatu=LECTURE_STATU.DOWNLOADING;
		}

		@Override
		public void onFileNotExist(final int flag) {
			// The toast is shown through the handler.
			handler.post(new Runnable() {
				public void run() {
					// the service outlives this fragment and still tells it of its downloads
					if(getActivity()==null) {
						return;
					}
					Toast.makeText(getActivity(), R.string.string_fragment_lecture_file_not_exist, Toast.LENGTH_LONG).show();
					// Dropping the pair makes the callbacks that check for a missing index skip
					// this flag until OnLectureDownload adds it again.
					flagIndexHashtable.remove(flag);
				}
			});
		}

		@Override
		public void onError(final int flag, int percent) {
			handler.post(new Runnable() {
				public void run() {
					if(getActivity()==null) {
						return;
					}
					Toast.makeText(getActivity(), R.string.string_fragment_lecture_network_error, Toast.LENGTH_LONG).show();
					// The cell offers the download again.
					Integer index=flagIndexHashtable.get(flag);
					if(index!=null) {
						lectureCellViewDatas.get(index).lectureStatu=LECTURE_STATU.UNDOWNLOAD;
						lectureGridView.setData(flag, lectureCellViewDatas.get(index));
					}
				}
			});
		}

		@Override
		public void onDownloadComplete(int flag) {
			// Grid state is not changed here; onUnZipSuccess marks the cell as ready instead.
			Log.d(tag,"下载完成"+flag);
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result can arrive after the fragment is detached, and the preferences below need the
		// activity.
		if(getActivity()==null) {
			return;
		}
        if(resultCode==Activity.RESULT_OK){
        	switch (requestCode) {
			case VIEW_LECTURE:
				if(data==null) {
					return ;
				}
				// Without the extra this is -1, and nothing is in flagIndexHashtable under that
				// key.
				int catalogId=data.getIntExtra("flag_catalog_id", -1);
				float percent=data.getFloatExtra("flag_percent", 0.0f);
				int lecture_index=data.getIntExtra("flag_index", 0);
				SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
				SharedPreferencesDataManager.saveLecturePercent(sharedPreferences, catalogId, percent);
				SharedPreferencesDataManager.saveLectureIndex(sharedPreferences, catalogId, lecture_index);
				int index=flagIndexHashtable.get(catalogId);
				LectureCellViewData lectureCellViewData=lectureCellViewDatas.get(index);
				// Above 0.98 the lecture counts as read and shows 100%. For example, 0.99 gives
				// READED with 100%, while 0.5 gives READING with 50%.
				if(percent>0.98f) {
					lectureCellViewData.lectureStatu=LECTURE_STATU.READED;
					lectureCellViewData.lectureInfo=getString(R.string.string_fragment_lecture_percent)+"100%";
				}else {
					lectureCellViewData.lectureStatu=LECTURE_STATU.READING;
					// In this branch the percent is at most 0.98, so percent*100 stays below 100
					// and the modulo leaves it unchanged. For example, 0.456 shows 45%.
					lectureCellViewData.lectureInfo=getString(R.string.string_fragment_lecture_percent)+(int)(percent*100)%100+"%";
				}
				// The catalog id is passed as the flag, matching the flag the adapter gave the
				// cell.
				lectureGridView.setData(catalogId, lectureCellViewData);
				break;

			default:
				break;
			}
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		// Without arguments, subCategoryId keeps the value it already has.
		if(bundle!=null) {
			subCategoryId=bundle.getInt(LectureSelectorFragment.key_sub_category_id,subCategoryId);
		}
		lectureGridViewAdapter=new LectureGridViewAdapter(getActivity());
		lectureGridViewAdapter.setOnLectureClickListener(this);
		lectureCellViewDatas=new ArrayList<LectureCellViewData>();	
		
		// Only the year list is read at this point; categories and catalogs are loaded when the
		// spinners report selections.
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		lectureYears=tiikuManager.getLectureYears4(subCategoryId);
		tiikuManager.closeDatabase();
		
		Intent intent=new Intent(getActivity(), MultDownloadService.class);
		intent.putExtra("isDownload", true);
		intent.putExtra("unzip_after_download", true);										 //下载完成后自动解压
		intent.putExtra("flag_download_append", false);										 //断点续传
		intent.putExtra("flag_is_http", true);											  	 //是否是http下载
		intent.putExtra("delete_after_unzip", true);									 	 //解压完成后删除zip包
		serviceIntent=intent;
		// Created before binding, so the listener already has a handler when the service starts
		// calling back.
		handler=new Handler();
		// The service is started only if binding succeeded. Because it is also started, it keeps
		// running after onDestroy unbinds.
		if(getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			getActivity().startService(intent);
		}
		
		flagIndexHashtable=new Hashtable<Integer, Integer>();
	};
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view=inflater.inflate(R.layout.fragment_lecture_layout, null);
        lectureGridView=(LectureGridView) view.findViewById(R.id.lectureGridView);
        spinnerLectureYears=(Spinner)view.findViewById(R.id.spinner_lecture_year);
        spinnerLectureCategories=(Spinner)view.findViewById(R.id.spinner_lecture_categories);
        lectureGridView.setAdapter(lectureGridViewAdapter);
       
        ArrayAdapter<Integer> arrayAdapter=new ArrayAdapter<Integer>(getActivity(), R.layout.spinner_item,android.R.id.text1,lectureYears);
        spinnerLectureYears.setAdapter(arrayAdapter);
        SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
        // Only the saved position is read here; the spinner selects it in onActivityCreated.
        lastLectureYearIndex=SharedPreferencesDataManager.getLectureYearIndex(sharedPreferences,subCategoryId);
        // The listeners are set before any selection is made, so the selection in
        // onActivityCreated goes through the year listener.
        setSpinnerListener();
        
        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// lectureYear is set before the spinner reports the selection, and the year listener then
		// loads the categories, which in turn builds the grid.
		lectureYear=lectureYears.get(lastLectureYearIndex);
		spinnerLectureYears.setSelection(lastLectureYearIndex);
	}
	
	@Override
	public void OnLectureView(final int index,final int flag, int catalogId) {
		Intent intent=new Intent(getActivity(), LectureActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("flag_catalog_id", catalogId);
        
        TiikuManager tiikuManager=new TiikuManager(getActivity());
        tiikuManager.openDatabase();
        ArrayList<Integer> lectureIds=tiikuManager.getLectureIdsByCatalogId(catalogId);
		ArrayList<String> lectureInfos=tiikuManager.getLectureInfos4(lectureIds);
		ArrayList<String> lecturePaths=tiikuManager.getLecturePaths(lectureIds);
		tiikuManager.closeDatabase();
		
		bundle.putIntegerArrayList("flag_lecture_ids", lectureIds);
        bundle.putStringArrayList("flag_lecture_infos", lectureInfos);
        bundle.putStringArrayList("flag_lecture_paths", lecturePaths);
        
        // For example, year 2012, sub category 3 and catalog 45 give configure_lecture_sd_path +
        // "2012/3/45/Web/".
        String flag_view_url_prefix=VersionConfig.configure_lecture_sd_path+lectureYear+"/"+subCategoryId+"/"+catalogId+"/Web/";
        File file=new File(flag_view_url_prefix);
    	if(file.exists()) {
    		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
            // Saved progress is passed in so the lecture can resume; LectureActivity returns the
            // new values, which onActivityResult stores.
            float readPercent=SharedPreferencesDataManager.getLecturePercent(sharedPreferences, catalogId);
            int lectureIndex=SharedPreferencesDataManager.getLectureIndex(sharedPreferences, catalogId);
            bundle.putFloat("flag_percent", readPercent);
            bundle.putInt("flag_index", lectureIndex);  
            bundle.putString("flag_view_url_prefix","file://"+flag_view_url_prefix);
        	intent.putExtras(bundle);
        	
        	startActivityForResult(intent, VIEW_LECTURE);
        	
        	getActivity().overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_alpha_out);
    	}
	}
	
	@Override
	public void OnLectureDownload(int index,int flag, int catalogId) {
		String lecturePath;
		String localPath;
		// With year 2012, sub category 3 and catalog 45, this is the http prefix +
		// "2012/3/45.zip", saved locally as configure_lecture_sd_path + "2012/3/45.zip".
		lecturePath=VersionConfig.configure_lecture_download_http_prefix+lectureYear+"/"+subCategoryId+"/"+catalogId+".zip";
		localPath=getLocalLecturePath(subCategoryId)+catalogId+".zip";
		multDownloadService.startDownload(lecturePath, localPath, flag);
		// Restores the pair that changeLectureCategory created, in case onFileNotExist removed it.
		flagIndexHashtable.put(flag, index);
	}

	private void setSpinnerListener() {
		spinnerLectureYears.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each year selection reloads the category spinner, and its selection then
				// rebuilds the grid.
				lectureYear=lectureYears.get(position);
				changeLectureYear(lectureYear);
				// Remembered so that onPause and saveIndex can store it.
				lastLectureYearIndex=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		spinnerLectureCategories.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				lectureCategory=lectureCategories.get(position);
				changeLectureCategory(lectureYear, lectureCategory);
				lastLectureCategoryIndex=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	
	private void changeLectureYear(int lectureYear) {
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		// The categories depend on both the sub category and the year.
		lectureCategories=tiikuManager.getLectureCategories(subCategoryId,lectureYear);
		tiikuManager.closeDatabase();
		
		ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,android.R.id.text1,lectureCategories);
        spinnerLectureCategories.setAdapter(arrayAdapter);
        SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
        // The saved category position is looked up under this year, the same key that saveIndex
        // writes with the current lectureYear.
        lastLectureCategoryIndex=SharedPreferencesDataManager.getLectureCategoryIndex(sharedPreferences, subCategoryId, lectureYear);
        // A negative saved position falls back to the first category: for example, -1 selects
        // position 0.
        lectureCategory=lectureCategories.get(lastLectureCategoryIndex<0?0:lastLectureCategoryIndex);
        spinnerLectureCategories.setSelection(lastLectureCategoryIndex>=0?lastLectureCategoryIndex:0);
	}
	
	private void changeLectureCategory(int lectureYear,String lectureCategory) {
		Log.d(tag,"change lectureYear="+lectureYear+" lectureCategory="+lectureCategory);
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		catalogIds=tiikuManager.getLectureCatalogIds(subCategoryId, lectureYear, lectureCategory);
		// The list and the map are rebuilt together, so index i means the same catalog in
		// catalogIds, lectureCellViewDatas and the map. Callbacks for a catalog outside this list
		// then find no cell.
		lectureCellViewDatas.clear();
		flagIndexHashtable.clear();
		// This fills the map before the cells exist, so a callback arriving during the loop below
		// could find an index that is not yet in the list.
		for(int i=0;i<catalogIds.size();i++) {
			flagIndexHashtable.put(catalogIds.get(i),i);
		}
		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
		LectureCellViewData lectureCellViewData;
		for(int i=0;i<catalogIds.size();i++) {
			lectureCellViewData=new LectureCellViewData();
			lectureCellViewData.lectureName=tiikuManager.getLectureCatalogInfo(catalogIds.get(i));
			lectureCellViewData.catalogId=catalogIds.get(i);
			// A catalog counts as downloaded when its folder configure_lecture_sd_path/year/sub
			// category/catalog/ exists.
			File file=new File(getLocalLecturePath(subCategoryId, lectureCellViewData.catalogId));
			if(!file.exists()) {
				lectureCellViewData.lectureStatu=LECTURE_STATU.UNDOWNLOAD;
			}else {
				lectureCellViewData.lectureImagePath=getLocalLecturePath(subCategoryId)+lectureCellViewData.catalogId+"/cover.png";
				float readPercent=SharedPreferencesDataManager.getLecturePercent(sharedPreferences, lectureCellViewData.catalogId);
				// A percent of exactly 0 gives UNREAD, and 0.98 or more gives READED. Anything in
				// between gives READING with its percent, for example 0.3 shows 30%.
				if(readPercent==0) {
					lectureCellViewData.lectureStatu=LECTURE_STATU.UNREAD;
				}else {
					if(readPercent>=0.98f){
						lectureCellViewData.lectureStatu=LECTURE_STATU.READED;
					}else {
						lectureCellViewData.lectureStatu=LECTURE_STATU.READING;
						lectureCellViewData.lectureInfo=getString(R.string.string_fragment_lecture_percent)+(int)(readPercent*100)%100+"%";
					}
				}
			}
			lectureCellViewDatas.add(lectureCellViewData);
		}
		// The database is closed only after the loop, because getLectureCatalogInfo reads from it
		// on each pass.
		tiikuManager.closeDatabase();
		// Passing the same list again makes the adapter call notifyDataSetChanged.
		lectureGridViewAdapter.setDatas(lectureCellViewDatas);
	}
	
	@Override
	public void changeSubCategoryId(int subCategoryId) {
		super.changeSubCategoryId(subCategoryId);
		TiikuManager tiikuManager=new TiikuManager(getActivity());
		tiikuManager.openDatabase();
		lectureYears=tiikuManager.getLectureYears4(subCategoryId);
		tiikuManager.closeDatabase();
		ArrayAdapter<Integer> arrayAdapter=new ArrayAdapter<Integer>(getActivity(), R.layout.spinner_item,android.R.id.text1,lectureYears);
        spinnerLectureYears.setAdapter(arrayAdapter);
        SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
        // The year position is read for the new sub category's key.
        lastLectureYearIndex=SharedPreferencesDataManager.getLectureYearIndex(sharedPreferences,subCategoryId);
        // The index was saved against this sub category's own year list.
        lectureYear=lectureYears.get(lastLectureYearIndex);
		spinnerLectureYears.setSelection(lastLectureYearIndex);
	};
	
	@Override
	protected void saveIndex() {
		// Performs the same saves as onPause.
		SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
		SharedPreferencesDataManager.saveLectureYearIndex(sharedPreferences, subCategoryId, lastLectureYearIndex);
		// The category position is stored under the current year, matching the lookup in
		// changeLectureYear.
		SharedPreferencesDataManager.saveLectureCategoryIndex(sharedPreferences, subCategoryId, lectureYear, lastLectureCategoryIndex);
	}
	
	/**
	 * The path depends on the currently selected lectureYear rather than a catalog's own year. For
	 * example, 2012 and sub category 3 give configure_lecture_sd_path + "2012/3/".
	 */
	public String getLocalLecturePath(int subCategoryId) {
		return VersionConfig.configure_lecture_sd_path+lectureYear+"/"+subCategoryId+"/";
	}
	
	/**
	 * Adds the catalog folder, for example configure_lecture_sd_path + "2012/3/45/".
	 */
	public String getLocalLecturePath(int subCategoryId,int catalogId) {
		return getLocalLecturePath(subCategoryId)+catalogId+"/";
	}
	
	@Override
    public void onPause()
    {
    	super.onPause();
    	SharedPreferences sharedPreferences=Configure.getSharedPreferences(getActivity());
    	// Storing the positions here lets the next onCreateView and changeLectureYear restore
    	// them.
    	SharedPreferencesDataManager.saveLectureYearIndex(sharedPreferences, subCategoryId, lastLectureYearIndex);
    	SharedPreferencesDataManager.saveLectureCategoryIndex(sharedPreferences, subCategoryId, lectureYear, lastLectureCategoryIndex);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The video download manager shares the service: coming back from it, the lecture tab takes
		// the listener and its options (unzip, then delete the zip) back for its next download.
		if(multDownloadService!=null) {
			multDownloadService.setOnDownloadListener(onDownloadListener);
			getActivity().startService(serviceIntent);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only this binding ends here; the service, having been started in onCreate, keeps
		// running.
		getActivity().unbindService(conn);
	}
}
