/*
 * Shows the question groups of one sub-category, filtered by a year spinner and a paper-category
 * spinner, and opens TiikuActivity on the group the user picks. Selection runs as a chain:
 * onActivityCreated or changeSubCategoryId selects a saved year, the year listener calls
 * changeTiikuYear to load that year's categories and select a saved one, and the category listener
 * calls changeTiiku. changeTiiku starts a ChangeTiikuTask, which builds the groups from the
 * database and hands them to the adapter. A click records tiikuIndex and tiikuTitleIndex, which
 * the context menu and onActivityResult later read to act on the same group. The chosen year and
 * category indexes are written to SharedPreferences by saveIndex or, if it was not called, by
 * onPause.
 */
package com.garvador.app.Ministudy.Tiiku.Fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.MyFragment;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Tiiku.Activity.TiikuActivity;
import com.garvador.app.Ministudy.Tiiku.Activity.TiikuActivity.TIIKU_RESULT;
import com.garvador.app.Ministudy.Tiiku.Activity.TiikuActivity.VIEW_MODE;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuGroupListviewAdapter;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuGroupListviewAdapter.OnTiikuClickListener;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuGroupListviewAdapter.TiikuListviewItemData;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuGroupTitleData;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuGroupTitleData.TIIKU_CATEGORY;
import com.garvador.app.Ministudy.Tiiku.View.TiikuGroupListviewItem;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;

import java.util.ArrayList;

/**
 * Acts as the adapter's click listener, so taps on a group title come back through onTiikuClick
 * with the partition index and the group index inside it.
 */
public class TiikuGroupSelectorFragment extends MyFragment implements OnTiikuClickListener
{
	/**
	 * Log tag used by changeTiiku.
	 */
	public static String tag = "TiikuSelectorFragment";
	
	/**
	 * Argument key read in onCreate; when present, its int replaces the inherited subCategoryId.
	 */
	public static String key_sub_category_id = "key_sub_category_id";
	
	private ListView tiikuListView;
	
	private Spinner spinnerTiikuYear;
	
	private Spinner spinnerTiikuPaperCategoryInfoes;

	private TiikuGroupListviewAdapter tiikuListviewAdapter;
	
	/**
	 * Years offered by the year spinner, in spinner order, so a selected position indexes straight
	 * into this list.
	 */
	private ArrayList<Integer> tiikuYears;
	
	/**
	 * Paper category ids for the selected year, kept index-aligned with tiikuPaperCategoryInfoes,
	 * which holds the text shown in the category spinner.
	 */
	private ArrayList<Integer> tiikuPaperCategories;
	
	private ArrayList<String> tiikuPaperCategoryInfoes;
	
	/**
	 * Partition ids of the current list, aligned with datas: datas.get(i) describes partition
	 * parttionArrayList.get(i). Both are replaced together in ChangeTiikuTask.onPostExecute.
	 */
	private ArrayList<Integer> parttionArrayList;

	private ArrayList<TiikuListviewItemData> datas;
	
	/**
	 * Set by saveIndex so that the next onPause skips its own save once and clears the flag.
	 */
	private boolean saved = false;
	
	private int tiikuYear = 2012;
	private int tiikuPaperCategory = 2;
	
	/**
	 * Partition index and group index of the last clicked group; onContextItemSelected and
	 * onActivityResult act on this pair.
	 */
	private int tiikuIndex = 0;
	private int tiikuTitleIndex = 0;

	/**
	 * Most recently started build task; onPostExecute compares itself to this field so only the
	 * newest build is published.
	 */
	private ChangeTiikuTask changeTiikuTask;
	
	/**
	 * Each constant's ordinal is the menu item id in onCreateContextMenu and is mapped back with
	 * values() in onContextItemSelected, so both sides follow the constant order.
	 */
	private static enum CONTEXT_MENU
	{
		CONTEXT_MENU_REDO_ALL,
		CONTEXT_MENU_REDO_ERROR,
		CONTEXT_MENU_VIEW
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
	    Bundle bundle = getArguments();
		if(bundle != null)
		{
			// A missing argument keeps the current subCategoryId as the default.
			subCategoryId = bundle.getInt(key_sub_category_id, subCategoryId);
		}
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);

		tiikuListviewAdapter = new TiikuGroupListviewAdapter(getSupportActivity());

		// Years are loaded before the year adapter below is built, since that adapter wraps this
		// list.
		TiikuManager tiikuManager = new TiikuManager(getSupportActivity());
		tiikuManager.openDatabase();
		tiikuYears = tiikuManager.getTiikuYears(subCategoryId);
		tiikuManager.closeDatabase();
		
		tiikuListviewAdapter.setOnTiikuClickListener(this);

		View view = inflater.inflate(R.layout.fragment_tiiku_layout, null);
		tiikuListView = (ListView) view.findViewById(R.id.listView);
		spinnerTiikuYear = (Spinner) view.findViewById(R.id.spinner_tiiku_years);
		spinnerTiikuPaperCategoryInfoes = (Spinner) view.findViewById(R.id.spinner_tiiku_category_infos);
        tiikuListView.setAdapter(tiikuListviewAdapter);
        
        ArrayAdapter<Integer> arrayAdapter=new ArrayAdapter<Integer>(getSupportActivity(), R.layout.spinner_item, android.R.id.text1, tiikuYears);
        spinnerTiikuYear.setAdapter(arrayAdapter);
        
        //context menu
        registerForContextMenu(tiikuListView);

        // Listeners are attached here, but no selection is made yet; onActivityCreated picks the
        // saved year, which starts the chain that loads categories and groups.
        setSpinnerListener();
        return view;
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) 
	{
		super.onActivityCreated(bundle);
		
		// The saved year index is kept per sub-category.
		SharedPreferences sharedPreferences = Configure.getSharedPreferences(getSupportActivity());
		lastYearIndex = SharedPreferencesDataManager.getTiikuYearIndex(sharedPreferences, subCategoryId);
		// A saved index past the end (a year list that has shrunk) is capped at the last year, so
		// the lookups and the spinner below stay in range.
		lastYearIndex = lastYearIndex >= tiikuYears.size() ? tiikuYears.size() - 1 : lastYearIndex;
		tiikuYear = tiikuYears.get(lastYearIndex < 0 ? 0 : lastYearIndex);
		tiikuYear = tiikuYears.get(lastYearIndex >= tiikuYears.size() ? tiikuYears.size() - 1 : (lastYearIndex < 0 ? 0 : lastYearIndex));
		// Selecting a year fires the listener that loads that year's categories.
		spinnerTiikuYear.setSelection(lastYearIndex >= 0 ? lastYearIndex : 0);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
		if(getSupportActivity() == null){
			return;
		}
		
    	if (resultCode == Activity.RESULT_OK) 
        {
    		// The result extra is an ordinal of TIIKU_RESULT, and a missing extra reads as 0, the
    		// first constant. requestCode is not checked, so every OK result returned to this
    		// fragment is handled here.
    		TIIKU_RESULT result = TiikuActivity.TIIKU_RESULT.values()[data.getIntExtra("KEY_TIIKU_RESULT", 0)];
    		
    		switch (result) 
    		{
    			case RESULT_FINISH:
    			{
    				// Refreshes the progress and star of the group just worked on.
    				updateTiikuTitle(tiikuIndex, tiikuTitleIndex);
    			}
    				break;
    			case RESULT_DO_NEXT_GROUP:
    			{
    				updateTiikuTitle(tiikuIndex, tiikuTitleIndex);
    				// Moves to the next group in the same partition, then to the first group of
    				// the next partition, and shows a toast after the last group of the last
    				// partition. Example: with 3 groups in partition 0 and tiikuTitleIndex 2, the
    				// next call is onTiikuClick(1, 0) if a second partition exists.
    				if(tiikuTitleIndex < datas.get(tiikuIndex).tiikuTitleDatas.size() - 1) 
    				{
    					// If that next group is already finished, onTiikuClick opens the context
    					// menu instead of the activity.
    					onTiikuClick(tiikuIndex, tiikuTitleIndex + 1);
					} 
    				else if(tiikuIndex < parttionArrayList.size() - 1) 
    				{
    					onTiikuClick(tiikuIndex + 1, 0);
					}
    				else {
    					Toast.makeText(getSupportActivity(), R.string.fragment_tiiku_all_finish, Toast.LENGTH_LONG).show();
					}
    			}
    				break;
				case RESULT_REDO_ERROR:
				{
					onTiikuRedoError(tiikuIndex, tiikuTitleIndex);
				}
					break;
				case RESULT_CHANGE_THEME:
				{
					// Relaunches TiikuActivity with the extras it returned, using the fade
					// animations rather than the scale used by startTiiku.
					Intent intent = new Intent(getSupportActivity(), TiikuActivity.class);
					Bundle bundle = data.getExtras();
					intent.putExtras(bundle);
					startActivityForResult(intent, VIEW_MODE.VIEW_MODE_NORMAL.ordinal());
					getSupportActivity().overridePendingTransition(R.anim.anim_tiiku_alpha_in, R.anim.anim_tiiku_alpha_out);
				}
				default:
					break;
    		}
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle(R.string.fragment_tiiku_context_menu_title);
    	 
    	 // Order values 0 to 2 keep the entries in enum order.
    	 menu.add(0, CONTEXT_MENU.CONTEXT_MENU_REDO_ALL.ordinal(), 0, R.string.fragment_tiiku_context_menu_redo_all);
    	 menu.add(0, CONTEXT_MENU.CONTEXT_MENU_REDO_ERROR.ordinal(), 1, R.string.fragment_tiiku_context_menu_redo_error);
    	 menu.add(0, CONTEXT_MENU.CONTEXT_MENU_VIEW.ordinal(), 2, R.string.fragment_tiiku_context_menu_view);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	int menuId = item.getItemId();
    	// The item id is the CONTEXT_MENU ordinal set in onCreateContextMenu. Each entry acts on
    	// the group stored by the last onTiikuClick; menuInfo is not read.
    	CONTEXT_MENU menu = CONTEXT_MENU.values()[menuId];
    	switch (menu) {
			case CONTEXT_MENU_REDO_ALL:
			{
				onTiikuRedoAll(tiikuIndex, tiikuTitleIndex);
			}
				break;
			case CONTEXT_MENU_REDO_ERROR:
			{
				onTiikuRedoError(tiikuIndex, tiikuTitleIndex);
			}
				break;
			case CONTEXT_MENU_VIEW:
			{
				onViewTiiku(tiikuIndex, tiikuTitleIndex);
			}
				break;
			default:
				break;
		}
    	// Returns true for every item, so the selection is treated as consumed.
    	return true;
    }
    
    /**
     * Clears both the log and the error records of every question in the group, then starts it
     * again from position 0 with all its questions.
     */
    private void onTiikuRedoAll(int tiikuIndex, int tiikuTitleIndex) 
    {
    	ArrayList<Integer> mainQuestionId = datas.get(tiikuIndex).tiikuTitleDatas.get(tiikuTitleIndex).mainQuestionIds;
    	TiikuManager tiikuManager = new TiikuManager(getSupportActivity());
    	tiikuManager.openDatabase();
    	tiikuManager.deleteLog(mainQuestionId);
    	tiikuManager.deleteError(mainQuestionId);
    	tiikuManager.closeDatabase();
    	
    	startTiiku(parttionArrayList.get(tiikuIndex), 0, datas.get(tiikuIndex).title, mainQuestionId);
	}

    private void onTiikuRedoError(int tiikuIndex, int tiikuTitleIndex) 
    {
    	ArrayList<Integer> mainQuestionIds = datas.get(tiikuIndex).tiikuTitleDatas.get(tiikuTitleIndex).mainQuestionIds;
    	ArrayList<Integer> errorTiikuIds = new ArrayList<Integer>();
    	
    	TiikuManager tiikuManager = new TiikuManager(getSupportActivity());
    	tiikuManager.openDatabase();
    	// Keeps only the questions that checkIsError reports, in group order.
    	for(int i=0; i<mainQuestionIds.size(); i++)
    	{
    		int mainQuestionId = mainQuestionIds.get(i);
    		if(tiikuManager.checkIsError(mainQuestionId))
    		{
    			errorTiikuIds.add(mainQuestionId);
    		}
    	}
    	
    	// The database is closed on both branches before the toast or the new activity.
    	if(errorTiikuIds.size() == 0)
    	{
        	tiikuManager.closeDatabase();
    		Toast.makeText(getSupportActivity(), R.string.fragment_tiiku_no_error, Toast.LENGTH_LONG).show();
    	}
    	else {
    		// Only the error questions lose their records, so the rest of the group keeps its
    		// progress, and the activity gets just these ids.
    		tiikuManager.deleteError(errorTiikuIds);
    		tiikuManager.deleteLog(errorTiikuIds);
        	tiikuManager.closeDatabase();
        	startTiiku(parttionArrayList.get(tiikuIndex), 0, datas.get(tiikuIndex).title, errorTiikuIds);
		}
    	
	}
    
    /**
     * Opens the group from its first question without clearing any records.
     */
    private void onViewTiiku(int tiikuIndex, int tiikuTitleIndex)
    {
    	startTiiku(parttionArrayList.get(tiikuIndex), 0, datas.get(tiikuIndex).title, datas.get(tiikuIndex).tiikuTitleDatas.get(tiikuTitleIndex).mainQuestionIds);
    }

	private void setSpinnerListener() 
	{
		// Year selection stores the position as lastYearIndex and reloads the categories for that
		// year.
		spinnerTiikuYear.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				tiikuYear = tiikuYears.get(arg2);
				lastYearIndex = arg2;
				changeTiikuYear(tiikuYear);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		spinnerTiikuPaperCategoryInfoes.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Category selection starts the background build for the current year and this
				// category, and stores the position as lastCategoryIndex.
				tiikuPaperCategory = tiikuPaperCategories.get(arg2);
				changeTiiku(tiikuYear, tiikuPaperCategory);
				lastCategoryIndex = arg2;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	/**
	 * Loads the category ids for the year, looks up each one's display text, and restores the
	 * index saved for this sub-category and year. A saved index outside the list falls back to 0;
	 * for example, a saved 4 with three categories becomes 0.
	 */
	private void changeTiikuYear(int year) {
		TiikuManager tiikuManager = new TiikuManager(getSupportActivity());
		tiikuManager.openDatabase();
		tiikuPaperCategories = tiikuManager.getTiikuPaperCategories(subCategoryId, year);
		tiikuPaperCategoryInfoes = new ArrayList<String>();
		for (int i = 0; i < tiikuPaperCategories.size(); i++) {
			tiikuPaperCategoryInfoes.add(tiikuManager.getPaperCategory(tiikuPaperCategories.get(i)));
		}
		tiikuManager.closeDatabase();
		
		SharedPreferences sharedPreferences = Configure.getSharedPreferences(getSupportActivity());
		lastCategoryIndex = SharedPreferencesDataManager.getTiikuCategoryIndex(sharedPreferences, subCategoryId, year);
		if(lastCategoryIndex < 0 || lastCategoryIndex >= tiikuPaperCategoryInfoes.size()) {
			lastCategoryIndex = 0;
		}

        // A new adapter plus the selection below lets the category listener fire and start the
        // list build.
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(getSupportActivity(), R.layout.spinner_item, android.R.id.text1, tiikuPaperCategoryInfoes);
        spinnerTiikuPaperCategoryInfoes.setAdapter(arrayAdapter);
        
        tiikuPaperCategory = tiikuPaperCategories.get(lastCategoryIndex); 
        spinnerTiikuPaperCategoryInfoes.setSelection(lastCategoryIndex);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void changeTiiku(int tiikuYear, int tiikuPaperCategory) {
		this.tiikuYear = tiikuYear;
		this.tiikuPaperCategory = tiikuPaperCategory;
		Log.d(tag, "change tiiku=" + tiikuYear + " tiikuPaperCategory=" + tiikuPaperCategory);
		
        // Above API 11 the task runs on the thread pool so it does not wait behind other
        // AsyncTasks on the serial executor. The task is given the subject, category and year it
        // builds, and only the task started last hands its lists on.
        changeTiikuTask = new ChangeTiikuTask();
        if(android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) 
        {
        	// Parameter order is sub-category, paper category, year; doInBackground reads them as
        	// params[0], params[1] and params[2].
        	changeTiikuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subCategoryId, tiikuPaperCategory, tiikuYear);
        }else {
        	changeTiikuTask.execute(subCategoryId, tiikuPaperCategory, tiikuYear);
		}
        
	}
	
    /**
     * Builds the list off the UI thread. Each partition becomes one list item, and its groups are
     * runs of up to 15 questions of the same type, each with its progress, star and type icon.
     */
    public class ChangeTiikuTask extends AsyncTask<Integer, Integer, Boolean>
	{
		// Built here off the UI thread and handed to the fragment and its adapter together in
		// onPostExecute, so two tasks never fill the list the adapter shows.
		private ArrayList<TiikuListviewItemData> datas;
		private ArrayList<Integer> parttionArrayList;

		@Override
		protected Boolean doInBackground(Integer... params) 
		{
			datas  = new ArrayList<TiikuListviewItemData>();
			TiikuManager tiikuManager = new TiikuManager(getSupportActivity());
			tiikuManager.openDatabase();
			parttionArrayList = tiikuManager.getTiikuPartitionIds(params[0], params[1], params[2]);
			for(int i=0; i<parttionArrayList.size(); i++)
			{
				TiikuListviewItemData itemData = new TiikuListviewItemData();
				itemData.tiikuTitleDatas = new ArrayList<TiikuGroupTitleData>();
				itemData.title = tiikuManager.getPartitionInfo(parttionArrayList.get(i));
				
				// Each entry holds the main question id at [0] and the TIIKU_CATEGORY ordinal at
				// [1].
				ArrayList<int[]> mainIds = tiikuManager.getTiikuMainIdInfos(parttionArrayList.get(i));
				// Starts as null, so the first question always opens a new group.
				TIIKU_CATEGORY tiikuCategory = null;
				TiikuGroupTitleData tiikuTitleData = null;
				int count = 0;
				// Example: 20 single-choice questions followed by 3 multiple-choice ones give
				// groups of 15, 5 and 3.
				for(int j=0; j<mainIds.size(); j++)
				{
					int[] mainInfo = mainIds.get(j);
					// start a new group when the question type changes or the current group holds 15 questions
					if(tiikuCategory != TIIKU_CATEGORY.values()[mainInfo[1]] || count == 15)
					{
						tiikuCategory = TIIKU_CATEGORY.values()[mainInfo[1]];
						tiikuTitleData = new TiikuGroupTitleData();
						tiikuTitleData.mainQuestionIds = new ArrayList<Integer>();
						itemData.tiikuTitleDatas.add(tiikuTitleData);
						count = 0;
					}
					
					tiikuTitleData.mainQuestionIds.add(mainInfo[0]);
					
					// Progress is recomputed after every added question, so the values left at the
					// end are those of the whole group; tiikuNow is the count of logged questions
					// and tiikuCount the group size.
					tiikuTitleData.backgroundRes = R.drawable.tiiku_title_normal_selector;
			        tiikuTitleData.tiikuNow = tiikuManager.getLogTiikuCount(tiikuTitleData.mainQuestionIds);
			        tiikuTitleData.tiikuCount = tiikuTitleData.mainQuestionIds.size();
			        if(tiikuTitleData.tiikuNow > 0)
			        {
			        	if(tiikuTitleData.tiikuNow < tiikuTitleData.tiikuCount)
			        	{
			        		tiikuTitleData.backgroundRes = R.drawable.tiiku_title_normal_selector;
			        		tiikuTitleData.starRes = 0;
						}
			        	else {
			        		// When every question is logged, the group is marked finished and
			        		// scored.
			        		tiikuTitleData.backgroundRes = R.drawable.tiiku_title_finish_selector;
			        		int errorCount = tiikuManager.getErrorTiikuCount(tiikuTitleData.mainQuestionIds);
			        		// The star count divides correct answers by a third of the group size,
			        		// with a divisor of at least 1. Example: 15 questions with 2 errors
			        		// give 13/5 = 2, star_two; with 0 errors, 15/5 = 3, star_three; with
			        		// 11 errors, 4/5 = 0, star_one.
			        		int star = (tiikuTitleData.tiikuCount - errorCount)/((tiikuTitleData.tiikuCount/3)== 0 ? 1 : (tiikuTitleData.tiikuCount/3));
			        		switch (star) {
								case 0:
									tiikuTitleData.starRes = R.drawable.star_one;
									break;
								case 1:
									tiikuTitleData.starRes = R.drawable.star_two;
									break;
								case 2:
									tiikuTitleData.starRes = R.drawable.star_two;
									break;
								case 3:
									tiikuTitleData.starRes = R.drawable.star_three;
									break;
								// Values above 3 occur in small groups; for example, 4 questions
								// with no errors give 4/1 = 4.
								default:
									tiikuTitleData.starRes = R.drawable.star_three;
									break;
							}
						}
					}
	
			        // The icon follows the type of the group's questions.
			        switch (tiikuCategory) {
						case SINGLE_CHOICE:
							tiikuTitleData.iconRes = R.drawable.question_type_sin;
							break;
						case MULT_CHOICE:
							tiikuTitleData.iconRes = R.drawable.question_type_mul;
							break;
						case COMPREHENSIVE:
							tiikuTitleData.iconRes = R.drawable.question_type_com;
							break;
						case JUDGE_CHOICE:
							tiikuTitleData.iconRes = R.drawable.question_type_jud;
							break;
						default:
							break;
					}
					count++;
				}
				datas.add(itemData);
			}
			tiikuManager.closeDatabase();
			return true;
		}
		
		@Override
		protected void onPreExecute() 
		{
			
		}
		@Override
		protected void onPostExecute(Boolean result) 
		{
			if(result && changeTiikuTask == this)
			{
	        	// The adapter only receives the new lists once the whole build has finished, and
	        	// not from a task that a later change has replaced.
	        	TiikuGroupSelectorFragment.this.datas = datas;
	        	TiikuGroupSelectorFragment.this.parttionArrayList = parttionArrayList;
	        	tiikuListviewAdapter.setDatas(datas);
			}
		}
	}

	@Override
	public void onTiikuClick(int tiikuIndex, int tiikuTitleIndex)
	{
		// The indexes are kept so the context menu and onActivityResult can later act on this
		// group.
		this.tiikuIndex = tiikuIndex;
		this.tiikuTitleIndex = tiikuTitleIndex;
		
		// A finished group, where tiikuNow equals tiikuCount, opens the context menu to redo all,
		// redo errors or view. Otherwise the activity starts at position tiikuNow; for example, 6
		// of 15 logged starts at position 6.
		if(datas.get(tiikuIndex).tiikuTitleDatas.get(tiikuTitleIndex).tiikuNow == datas.get(tiikuIndex).tiikuTitleDatas.get(tiikuTitleIndex).tiikuCount)
		{
			getSupportActivity().openContextMenu(tiikuListView);
			return;
		}
		
		ArrayList<Integer> mainQuestionId = datas.get(tiikuIndex).tiikuTitleDatas.get(tiikuTitleIndex).mainQuestionIds;
		startTiiku(parttionArrayList.get(tiikuIndex), datas.get(tiikuIndex).tiikuTitleDatas.get(tiikuTitleIndex).tiikuNow, datas.get(tiikuIndex).title, mainQuestionId);
	}
	
	/**
	 * Packs title, question ids, start position, sub-category, partition and view mode into extras
	 * and opens TiikuActivity for a result; the request code reuses the VIEW_MODE_NORMAL ordinal.
	 */
	private void startTiiku(int partitionId, int startPosition, String title, ArrayList<Integer> mainQuestionIds) 
	{
    	Intent intent = new Intent(getSupportActivity(), TiikuActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", title);
        bundle.putIntegerArrayList("KEY_MAIN_TIIKU_ID", mainQuestionIds);
        bundle.putInt("KEY_START_POSITION", startPosition);
        bundle.putInt("KEY_SUB_CATEGORY_ID", subCategoryId);
        bundle.putInt("KEY_PARTITION_ID", partitionId);
        bundle.putInt("KEY_VIEW_MODE", VIEW_MODE.VIEW_MODE_NORMAL.ordinal());
        intent.putExtras(bundle);
        
        startActivityForResult(intent, VIEW_MODE.VIEW_MODE_NORMAL.ordinal());
        getSupportActivity().overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_alpha_out);
	}

	
	/**
	 * Recomputes one group's progress and star from the database and redraws it if its partition's
	 * row is on screen.
	 */
	private void updateTiikuTitle(int tiikuIndex, int tiikuTitleIndex)
	{
		TiikuGroupListviewItem tiikuListviewItem = null;
		for(int i=0; i<tiikuListView.getChildCount(); i++)
		{
			tiikuListviewItem = (TiikuGroupListviewItem) tiikuListView.getChildAt(i);
			// If no row matches (the group's row is off screen), the loop ends holding the last
			// visible child, which is then left as it is.
			if(tiikuListviewItem.getTag().equals(tiikuIndex))
			{
				break;
			}
		}
		
		// Null only when the list has no child views, in which case the group's data is not
		// refreshed either.
		if(tiikuListviewItem != null) 
		{
			// The group data is changed in place, so the adapter sees the new values when it binds
			// the row again.
			TiikuGroupTitleData tiikuTitleData = datas.get(tiikuIndex).tiikuTitleDatas.get(tiikuTitleIndex);
			
			TiikuManager tiikuManager = new TiikuManager(getSupportActivity());
			tiikuManager.openDatabase();
			
			tiikuTitleData.backgroundRes = R.drawable.tiiku_title_normal_selector;
			tiikuTitleData.tiikuNow = tiikuManager.getLogTiikuCount(tiikuTitleData.mainQuestionIds);
			tiikuTitleData.tiikuCount = tiikuTitleData.mainQuestionIds.size();
			
			// The star is cleared first, so a group with no logged questions, as after a redo,
			// ends with starRes 0.
			tiikuTitleData.starRes = 0;
			if(tiikuTitleData.tiikuNow > 0)
			{
				if(tiikuTitleData.tiikuNow < tiikuTitleData.tiikuCount)
				{
					tiikuTitleData.backgroundRes = R.drawable.tiiku_title_normal_selector;
					tiikuTitleData.starRes = 0;
				}
				else 
				{
					tiikuTitleData.backgroundRes = R.drawable.tiiku_title_finish_selector;
					int errorCount = tiikuManager.getErrorTiikuCount(tiikuTitleData.mainQuestionIds);
					// Same scoring as in ChangeTiikuTask; for example, 9 questions with 3 errors
					// give 6/3 = 2, star_two.
					int star = (tiikuTitleData.tiikuCount - errorCount)/((tiikuTitleData.tiikuCount/3)== 0 ? 1 : (tiikuTitleData.tiikuCount/3));
					switch (star) {
						case 0:
							tiikuTitleData.starRes = R.drawable.star_one;
							break;
						case 1:
							tiikuTitleData.starRes = R.drawable.star_two;
							break;
						case 2:
							tiikuTitleData.starRes = R.drawable.star_two;
							break;
						case 3:
							tiikuTitleData.starRes = R.drawable.star_three;
							break;
						default:
							tiikuTitleData.starRes = R.drawable.star_three;
							break;
					}
				}
			}
			tiikuManager.closeDatabase();

			// Only the group's own row is redrawn; an off-screen row shows the new data when the
			// adapter binds it again.
			if(tiikuListviewItem != null && tiikuListviewItem.getTag().equals(tiikuIndex)) 
			{
				tiikuListviewItem.setData(tiikuTitleIndex, tiikuTitleData);
			}
		}
	
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();

		// If saveIndex already wrote the indexes, this pause only clears the flag; otherwise it
		// writes them here. The category index is stored per year.
		if(saved)
		{
			saved = false;
		}
		else {
			SharedPreferences sharedPreferences = Configure.getSharedPreferences(getSupportActivity());
			SharedPreferencesDataManager.saveTiikuCategoryIndex(sharedPreferences, subCategoryId, tiikuYear, lastCategoryIndex);
			SharedPreferencesDataManager.saveTiikuYearIndex(sharedPreferences, subCategoryId, lastYearIndex);
		}
	}
	
	@Override
	public void changeSubCategoryId(int subCategoryId) 
	{
		// Reloads the years for the new sub-category and selects its saved year; the year listener
		// then reloads the categories and the group list.
		super.changeSubCategoryId(subCategoryId);
		
		TiikuManager tiikuManager = new TiikuManager(getSupportActivity());
		tiikuManager.openDatabase();
		tiikuYears = tiikuManager.getTiikuYears(subCategoryId);
		tiikuManager.closeDatabase();
		
        ArrayAdapter<Integer> arrayAdapter=new ArrayAdapter<Integer>(getSupportActivity(), R.layout.spinner_item, android.R.id.text1, tiikuYears);
        spinnerTiikuYear.setAdapter(arrayAdapter);

		SharedPreferences sharedPreferences = Configure.getSharedPreferences(getSupportActivity());
		lastYearIndex = SharedPreferencesDataManager.getTiikuYearIndex(sharedPreferences, subCategoryId);
		// As in onActivityCreated, the saved year index is capped to the new year list.
		lastYearIndex = lastYearIndex >= tiikuYears.size() ? tiikuYears.size() - 1 : (lastYearIndex < 0 ? 0 : lastYearIndex);
		tiikuYear = tiikuYears.get(lastYearIndex);
		spinnerTiikuYear.setSelection(lastYearIndex);
	}

	@Override
	protected void saveIndex() 
	{
		// Saves immediately and marks the next onPause to skip its own write.
		saved = true;
		SharedPreferences sharedPreferences = Configure.getSharedPreferences(getSupportActivity());
		SharedPreferencesDataManager.saveTiikuCategoryIndex(sharedPreferences, subCategoryId, tiikuYear, lastCategoryIndex);
		SharedPreferencesDataManager.saveTiikuYearIndex(sharedPreferences, subCategoryId, lastYearIndex);
	}
}
