/*
 * Runs a practice screen that pages through a list of question ids, records each answer and
 * reports back to the caller through the activity result. onCreate reads the ids, mode and group
 * ids from the intent extras, then initWidgets, initWidgetsData and initWidgetsListener run in
 * that order, and the last two rely on views and fields set by the earlier ones. A TiikuManager is
 * opened and closed around each database step: loading statuses, marks and notes when a page is
 * selected, and saving logs, errors, marks and notes. tiikuCardDatas keeps one status per question
 * in id order and feeds the card view and the redo-errors result. Delayed tip popups point at the
 * confirm button and the progress bar until the user dismisses them, and those choices are saved
 * in shared preferences.
 */
package com.garvador.app.Ministudy.Tiiku.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvador.app.Ministudy.Data.Configure;
import com.garvador.app.Ministudy.Data.SharedPreferencesDataManager;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData.TIIKU_STATU;
import com.garvador.app.Ministudy.Tiiku.View.MyScrollView;
import com.garvador.app.Ministudy.Tiiku.View.TiikuCardView;
import com.garvador.app.Ministudy.Tiiku.View.TiikuShowView;
import com.garvador.app.Ministudy.Tiiku.View.TiikuSplitActionBar;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;
import com.garvador.app.Widget.CubeProgressBar;
import com.garvador.app.Widget.DynamicHelperView.HelperView.HelperView;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPager;
import com.garvador.app.Widget.InfiniteScrollViewPaper.MyViewPagerApapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as the listener for every widget it drives: answer checks from each page, page changes and
 * drags from the pager, page creation for the adapter, and selections from the card view.
 */
public class TiikuActivity extends ActionBarActivity
		implements TiikuShowView.OnQuestionCheckListener, MyViewPager.OnPageSelectedListener,
		MyViewPagerApapter.OnViewGetterAdapter, MyViewPager.OnDragListener, TiikuCardView.OnTiikuCardSelectListener {
	/**
	 * Log tag used by the Log.d calls below.
	 */
	private String tag = "TiikuActivity";
	public static final String KEY_MAIN_TIIKU_ID = "KEY_MAIN_TIIKU_ID";
	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_START_POSITION = "KEY_START_POSITION";
	public static final String KEY_VIEW_MODE = "KEY_VIEW_MODE";

	/**
	 * 题库当前组所属的大类别id
	 */
	public static final String KEY_SUB_CATEGORY_ID = "KEY_SUB_CATEGORY_ID";
	/**
	 * 当前组id
	 */
	public static final String KEY_PARTITION_ID = "KEY_PARTITION_ID";

	/**
	 * 题库返回值key
	 */
	public static final String KEY_TIIKU_RESULT = "KEY_TIIKU_RESULT";
	/**
	 * Index of the first page to show, read from KEY_START_POSITION and passed both to the pager
	 * and to the first onPageSelected call.
	 */
	private int startPosition = 0;
	/**
	 * Day or night theme, read from preferences before the layout is inflated; changeTheme flips
	 * it and closes the screen.
	 */
	private boolean isThemeDay = true;
	/**
	 * Text color for pages and the note line. getView sets it again for each page from isThemeDay.
	 */
	private int defaultTextColor = Color.BLACK;

	// DYNAMICHELPER
	private HelperView helperView;
	private HelperView helperViewDrag;
	private PopupWindow popupWindow;
	private PopupWindow popupWindowDrag;
	// DYNAMICHELPER

	// ---------------------DATA---------------------------
	private String title;
	/**
	 * Group and category ids are stored with every log, error, mark and note written for this
	 * screen.
	 */
	private int partitionId;
	private int subCategoryId;

	/**
	 * 题库返回结果
	 */
	public static enum TIIKU_RESULT {
		/**
		 * 完成当前组的练习
		 */
		RESULT_FINISH,
		/**
		 * 练习下一组
		 */
		RESULT_DO_NEXT_GROUP,
		/**
		 * 再来一遍错题
		 */
		RESULT_REDO_ERROR,
		/**
		 * 改变主题颜色
		 */
		RESULT_CHANGE_THEME
	}
	
	
	/**
	 * Passed in the extras as an ordinal, so the order of these constants is the value callers
	 * send. For example, 1 selects VIEW_MODE_TEST.
	 */
	public static enum VIEW_MODE {
		/**
		 * 练习模式
		 */
		VIEW_MODE_NORMAL,
		/**
		 * 考试模式
		 */
		VIEW_MODE_TEST,
		/**
		 * 错题模式
		 */
		VIEW_MODE_ERROR,
		/**
		 * 我的收藏
		 */
		VIEW_MODE_FAVIRATE,
		/**
		 * 查看模式
		 */
		VIEW_MODE_VIEW
	}

	/**
	 * 当前题库模式
	 */
	protected VIEW_MODE viewMode = VIEW_MODE.VIEW_MODE_NORMAL;

	/**
	 * Each ordinal is used as an action id on the split action bar: THEME 0, FAVIRATE 1, NOTE 2,
	 * CONFIRM 3, CHECK 4, NEXT 5, TIIKU_CARD 6. The confirm slot is added as 3 and later
	 * relabelled with id 4, 5 or 6, so reordering these constants changes which button does what.
	 */
	protected static enum ACTION_MENU {
		ACTION_THEME, ACTION_FAVIRATE, ACTION_NOTE, ACTION_CONFIRM, ACTION_CHECK, ACTION_NEXT, ACTION_TIIKU_CARD
	}

	/**
	 * Question ids in page order. Position i in the pager, in tiikuCardDatas and in this list all
	 * refer to the same question.
	 */
	protected ArrayList<Integer> mainTiikuIds;

	/**
	 * One status per question, in the same order as mainTiikuIds. It is built in initWidgetsData
	 * and updated by onQuestionCheck.
	 */
	protected ArrayList<TiikuCardData> tiikuCardDatas;
	// --------------------VIEW---------------------------
	protected MyViewPager myViewPager;
	protected TiikuCardView tiikuCardView;
	private CubeProgressBar cubeProgressBar;
	private TiikuSplitActionBar tiikuSplitActionBar;
	private MyViewPagerApapter myViewPagerApapter;
	private LinearLayout linearLayout;
	private TextView textViewNote;

	/**
	 * Time the current page was selected. onQuestionCheck subtracts it from the check time to get
	 * the time spent on the question.
	 */
	private long timeBegin;

	/**
	 * Whether the current question is marked, reloaded in onPageSelected and toggled by the
	 * favorite action.
	 */
	private boolean isMark = false;
	/**
	 * True only while showLog replays a stored answer, so onQuestionCheck does not record that
	 * replay as a new answer.
	 */
	private boolean showingLog = false;
	/**
	 * Note text for the current question, used to fill the note dialog.
	 */
	private String note;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without extras mainTiikuIds stays null, and the check below then closes the screen.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mainTiikuIds = bundle.getIntegerArrayList(KEY_MAIN_TIIKU_ID);
			title = bundle.getString(KEY_TITLE);
			startPosition = bundle.getInt(KEY_START_POSITION);
			// The mode extra is an ordinal that defaults to 0, VIEW_MODE_NORMAL. A value outside 0
			// to 4 throws here.
			viewMode = VIEW_MODE.values()[bundle.getInt(KEY_VIEW_MODE, 0)];
			partitionId = bundle.getInt(KEY_PARTITION_ID);
			subCategoryId = bundle.getInt(KEY_SUB_CATEGORY_ID);
		}
		SharedPreferences sharedPreferences = Configure.getSharedPreferences(this);
		isThemeDay = SharedPreferencesDataManager.getTiikuThemeDay(sharedPreferences);
		// setTheme has to run before setContentView for the theme to apply to the inflated layout.
		if (isThemeDay) {
			setTheme(R.style.Theme_AppCompat_Light);
			defaultTextColor = Color.BLACK;
		} else {
			setTheme(R.style.Theme_AppCompat);
			getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.main_bg_night));
			defaultTextColor = Color.rgb(190, 190, 190);
		}
		// Every init method indexes mainTiikuIds, so an empty or missing list ends the screen with
		// RESULT_CANCELED before any layout is inflated.
		if (mainTiikuIds == null || mainTiikuIds.size() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(R.layout.tiiku_activity_main);
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause and resume of this screen to the analytics agent, paired with onResume
		// below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The tips belong to this screen's window and close with it.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindowDrag.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The back key reports RESULT_FINISH as an ordinal under KEY_TIIKU_RESULT.
		Intent intent = new Intent();
		intent.putExtra(KEY_TIIKU_RESULT, TIIKU_RESULT.RESULT_FINISH.ordinal());
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}

	public void initWidgets() {
		myViewPager = (MyViewPager) findViewById(R.id.tiiku_myViewPager);
		// The adapter is sized to the question count, and the second setAdapter call also passes
		// the starting page.
		myViewPagerApapter = new MyViewPagerApapter(mainTiikuIds.size());
		tiikuSplitActionBar = (TiikuSplitActionBar) findViewById(R.id.tiiku_tiikuSplitActionBar);
		myViewPager.setAdapter(myViewPagerApapter);
		myViewPager.setAdapter(myViewPagerApapter, startPosition);
		cubeProgressBar = (CubeProgressBar) findViewById(R.id.tiiku_cubeprogressbar);

		linearLayout = (LinearLayout) findViewById(R.id.tiiku_main_linearlayout);

		tiikuCardView = (TiikuCardView) findViewById(R.id.tiikuCardView1);
		// Enables the drag gesture that opens the question card through onDragBegin, onDraging and
		// onDragEnd.
		myViewPager.setEnableDrag(true);
		// dynamicHelper
		helperView = new HelperView(this);
		// The confirm tip sits above its button, so its arrow is drawn at the bottom. The drag tip
		// below keeps the default arrow position and uses the top-style arrow images.
		helperView.setArrowRes(R.drawable.dialogue_bg_top1_mini_bottom,
				R.drawable.dialogue_bg_top2_mini_bottom);
		helperView.setTipBackgroundRes(R.drawable.dialogue_bg_top);
		helperView.setTipText(R.string.string_dynamic_helper_click_to_confirm);
		helperView.setArrowAtBottom(true);
		// dynamicHelper
		// dynamicHelperDrag
		helperViewDrag = new HelperView(this);
		helperViewDrag.setArrowRes(R.drawable.dialogue_bg_top1_mini, R.drawable.dialogue_bg_top2_mini);
		helperViewDrag.setTipBackgroundRes(R.drawable.dialogue_bg_bottom);
		helperViewDrag.setTipText(R.string.string_dynamic_helper_drag_to_tiiku_card);

		// TIP
		popupWindow = new PopupWindow(helperView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindowDrag = new PopupWindow(helperViewDrag,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		textViewNote = (TextView) findViewById(R.id.tiiku_textView_note);
	}

	public void initWidgetsData() {
		if (isThemeDay) {
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		} else {
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.video_manage_main_bg));
		}

		// The action bar buttons must exist before onPageSelected below, which relabels the
		// confirm slot and updates the favorite and note icons.
		setActionData(tiikuSplitActionBar);
		cubeProgressBar.setMaxRange(mainTiikuIds.size());
		cubeProgressBar.setCurrentRange(startPosition);
		getSupportActionBar().setTitle(title);

		// 初始化大题状态
		tiikuCardDatas = new ArrayList<TiikuCardData>();
		TiikuManager tiikuManager = new TiikuManager(this);
		// The database is opened once for the whole loop and closed after it.
		tiikuManager.openDatabase();

		for (int i = 0; i < mainTiikuIds.size(); i++) {
			TiikuCardData tiikuCardData = new TiikuCardData();
			tiikuCardData.mainQuestionId = mainTiikuIds.get(i).intValue();
			tiikuCardData.tiikuStatu = TIIKU_STATU.NORMAL;
			if (tiikuManager.checkHaveLog(mainTiikuIds.get(i))) {
				if (tiikuManager.checkIsError(mainTiikuIds.get(i))) {
					tiikuCardData.tiikuStatu = TIIKU_STATU.WRONG;
				} else {
					tiikuCardData.tiikuStatu = TIIKU_STATU.RIGHT;
				}
			}
			tiikuCardDatas.add(tiikuCardData);
		}

		tiikuManager.closeDatabase();
		// Loads mark, note, timer and button state for the first page shown.
		onPageSelected(startPosition);

		SharedPreferences sharedPreferences = Configure.getSharedPreferences(this);
		final Handler handler = new Handler();
		if (SharedPreferencesDataManager.getTipCheckShow(sharedPreferences)) {
			// Waits one second off the main thread, then posts to the Handler created here on the
			// main thread, so the popup is shown once the layout has been placed on screen.
			new Thread() {
				public void run() {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							View view = tiikuSplitActionBar.getAction(ACTION_MENU.ACTION_CHECK.ordinal());
							// No tip once the screen is closing, or once the confirm button has
							// turned into next or card (the user checked within the delay).
							if (isFinishing() || view == null) {
								return;
							}
							Rect rect = new Rect();
							view.getGlobalVisibleRect(rect);
							int center_x = (rect.left + rect.right) / 2;
							// measure(0, 0) uses UNSPECIFIED specs, which gives the tip's natural
							// size. The popup's top is then rect.top minus that height; for
							// example, a button top at 1700 with a tip 150 high puts the popup at
							// y 1550, just above the button.
							helperView.measure(0, 0);
							popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, rect.left,
									rect.top - helperView.getMeasuredHeight());
							WindowManager wm = getWindowManager();
							Display display = wm.getDefaultDisplay();
							int screenWidth = display.getWidth();
							// Moves the tip's arrow to the button's horizontal center relative to
							// the screen width.
							helperView.resetArrowRightBase(center_x, screenWidth);
						}
					});
				};
			}.start();
		}
		if (SharedPreferencesDataManager.getTipTiikuCardShow(sharedPreferences)) {
			new Thread() {
				public void run() {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							if (isFinishing()) {
								return;
							}
							// The drag tip hangs below the progress bar, centered horizontally,
							// with its arrow centered.
							View view = cubeProgressBar;
							Rect rect = new Rect();
							view.getGlobalVisibleRect(rect);
							popupWindowDrag.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
									rect.left, rect.bottom);
							helperViewDrag.resetArrowCenter();
						}
					});
				};
			}.start();
		}

		// The note dialog is built once and reused. Field initializers run in the constructor
		// before onCreate, so these assignments are not overwritten, and onClickListener is
		// already set when the builder reads it.
		editText = new EditText(this);
		alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.string_tiiku_tilte_note)
				.setView(editText)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, null).create();
	}
	
	/**
	 * Adds the four buttons with ids from ACTION_MENU ordinals. Only the confirm button has a
	 * title, and it starts with the CONFIRM id until onPageSelected gives it the CHECK id.
	 */
	public void setActionData(TiikuSplitActionBar splitActionBar) {
		splitActionBar.setBackgroundResource(isThemeDay ? R.drawable.split_actionbar
				: R.drawable.video_manage_main_bg);
		splitActionBar.addAction(isThemeDay ? R.drawable.tiiku_night : R.drawable.tiiku_day,
				ACTION_MENU.ACTION_THEME.ordinal(), null);
		splitActionBar.addAction(isThemeDay ? R.drawable.tiiku_fav_day_n : R.drawable.tiiku_fav_nigth_n,
				ACTION_MENU.ACTION_FAVIRATE.ordinal(), null);
		splitActionBar.addAction(isThemeDay ? R.drawable.tiiku_note_day_n : R.drawable.tiiku_note_night_n,
				ACTION_MENU.ACTION_NOTE.ordinal(), null);
		splitActionBar.addAction(R.drawable.tiiku_check_selector,
				ACTION_MENU.ACTION_CONFIRM.ordinal(),
				getString(R.string.string_tiiku_confirm));
	}
	
	/**
	 * Refreshes the favorite and note icons from isMark and haveNote, using the night images when
	 * unset in night theme.
	 */
	public void resetAction() {
		if(isThemeDay){
			tiikuSplitActionBar.modifyAction(ACTION_MENU.ACTION_FAVIRATE.ordinal(),
					isMark ? R.drawable.tiiku_fav_day_p : R.drawable.tiiku_fav_day_n,
					ACTION_MENU.ACTION_FAVIRATE.ordinal());
			tiikuSplitActionBar.modifyAction(ACTION_MENU.ACTION_NOTE.ordinal(),
					haveNote ? R.drawable.tiiku_note_day_p : R.drawable.tiiku_note_day_n,
					ACTION_MENU.ACTION_NOTE.ordinal());
		}else{
			tiikuSplitActionBar.modifyAction(ACTION_MENU.ACTION_FAVIRATE.ordinal(),
					isMark ? R.drawable.tiiku_fav_day_p : R.drawable.tiiku_fav_nigth_n,
					ACTION_MENU.ACTION_FAVIRATE.ordinal());
			tiikuSplitActionBar.modifyAction(ACTION_MENU.ACTION_NOTE.ordinal(),
					haveNote ? R.drawable.tiiku_note_day_p : R.drawable.tiiku_note_night_n,
					ACTION_MENU.ACTION_NOTE.ordinal());
		}
	}

	public void initWidgetsListener() {
		myViewPagerApapter.setOnViewGetterAdapter(this);
		myViewPager.setOnPageSelectedListener(this);
		setActionListener(tiikuSplitActionBar);
		myViewPager.setOnDragListener(this);
		tiikuCardView.setOnTiikuCardSelectListener(this);
	}

	public void setActionListener(final TiikuSplitActionBar splitActionBar) {
		// Each click is dispatched on the ordinal of the clicked action's current id.
		// ACTION_CONFIRM has no case, so that id does nothing.
		splitActionBar.setOnActionClickListener(new TiikuSplitActionBar.OnActionClickListener() {

			@Override
			public int onActionClick(int actionId) {
				// Only the favorite action returns a new icon resource. Every other action returns
				// -1.
				int currentDrawableId = -1;
				switch (ACTION_MENU.values()[actionId]) {
				case ACTION_THEME:
					changeTheme();
					break;

				case ACTION_FAVIRATE:
					if (!isMark) {
						currentDrawableId = R.drawable.tiiku_fav_day_p;
						TiikuManager tiikuManager = new TiikuManager(
								TiikuActivity.this);
						tiikuManager.openDatabase();
						// Marking stores the category and group ids, while unmarking needs only
						// the question id. The current pager item picks the question in both
						// cases.
						tiikuManager.markTiiku(subCategoryId, partitionId,
								mainTiikuIds.get(myViewPager.getCurrentItem()).intValue());
						tiikuManager.closeDatabase();
						isMark = true;
						Toast.makeText(
								TiikuActivity.this,
								R.string.string_tiiku_toast_favorite,
								Toast.LENGTH_SHORT).show();
					} else {
						if (isThemeDay) {
							currentDrawableId = R.drawable.tiiku_fav_day_n;
						} else {
							currentDrawableId = R.drawable.tiiku_fav_nigth_n;
						}
						TiikuManager tiikuManager = new TiikuManager(
								TiikuActivity.this);
						tiikuManager.openDatabase();
						tiikuManager.cancleMarkTiiku(mainTiikuIds.get(myViewPager.getCurrentItem()).intValue());
						tiikuManager.closeDatabase();
						isMark = false;
						Toast.makeText(
								TiikuActivity.this,
								R.string.string_tiiku_toast_cancle_favorite,
								Toast.LENGTH_SHORT).show();
					}
					break;

				case ACTION_NOTE:
					// Fills the dialog with the current page's note before showing it; saving goes
					// through onClickListener.
					editText.setText(note);
					alertDialog.show();
					break;

				case ACTION_CHECK:
					onClickCheck(splitActionBar);
					break;

				case ACTION_NEXT:
					onClickNext(splitActionBar);
					break;

				case ACTION_TIIKU_CARD:
					onClickShowTiikuCard(splitActionBar);
					break;
				}
				return currentDrawableId;
			}
		});
	}

	/**
	 * Saves the flipped theme and closes the screen. The result carries the launching extras with
	 * KEY_START_POSITION replaced by the current page, the same extras onCreate reads, plus
	 * RESULT_CHANGE_THEME.
	 */
	public void changeTheme() {
		SharedPreferences sharedPreferences = Configure
				.getSharedPreferences(TiikuActivity.this);
		isThemeDay = !isThemeDay;
		SharedPreferencesDataManager.saveTiikuThemeDay(sharedPreferences,
				isThemeDay);
		Bundle bundle = getIntent().getExtras();
		bundle.putInt(KEY_START_POSITION, myViewPager.getCurrentItem());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.putExtra(KEY_TIIKU_RESULT,
				TIIKU_RESULT.RESULT_CHANGE_THEME.ordinal());
		setResult(RESULT_OK, intent);
		if (isThemeDay) {
			Toast.makeText(TiikuActivity.this,
					R.string.string_tiiku_toast_change_to_day,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(TiikuActivity.this,
					R.string.string_tiiku_toast_change_to_night,
					Toast.LENGTH_SHORT).show();
		}
		finish();
		overridePendingTransition(R.anim.anim_tiiku_alpha_in,
				R.anim.anim_tiiku_alpha_out);
	}

	public void onClickCheck(View v) {
		TiikuShowView currentPageView = getNowTiikuShowView();
		// Grading happens in the page view, which calls back into onQuestionCheck with the
		// outcome.
		currentPageView.check();

		// Dismissing the confirm tip through a check also saves that it should not be shown again.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			SharedPreferences sharedPreferences = Configure
					.getSharedPreferences(this);
			SharedPreferencesDataManager.saveTipCheckShow(sharedPreferences,
					false);
		}

		// On the last page the confirm slot becomes the card button, otherwise it becomes next.
		// For example, with 10 questions, item 9 gives the card button and item 8 gives next.
		if (myViewPager.getCurrentItem() + 1 == mainTiikuIds.size()) {
			tiikuSplitActionBar.modifyActionTitle(ACTION_MENU.ACTION_CONFIRM
					.ordinal(), R.string.string_tiiku_show_tiiku_card,
					ACTION_MENU.ACTION_TIIKU_CARD.ordinal());

		} else {
			tiikuSplitActionBar.modifyActionTitle(ACTION_MENU.ACTION_CONFIRM
					.ordinal(), R.string.string_tiiku_next,
					ACTION_MENU.ACTION_NEXT.ordinal());
		}

	}

	/**
	 * Asks the adapter for the view at the current pager item and casts it, relying on getView
	 * returning TiikuShowView pages.
	 */
	protected TiikuShowView getNowTiikuShowView() {
		return (TiikuShowView) myViewPagerApapter
				.getItem(myViewPager.getCurrentItem());
	}

	public void onClickNext(View v) {
		// Moves forward and turns the slot back into a confirm button with the CHECK id for the
		// new page.
		myViewPager.showNextPage();
		tiikuSplitActionBar.modifyActionTitle(ACTION_MENU.ACTION_CONFIRM
				.ordinal(), R.string.string_tiiku_confirm,
				ACTION_MENU.ACTION_CHECK.ordinal());
	}

	public void onClickShowTiikuCard(View v) {
		// The card is placed below the top layout by using that layout's current height as its top
		// margin.
		int top = linearLayout.getHeight();
		tiikuCardView.setMarginTop(top);
		tiikuCardView.openTiikuCard(tiikuCardDatas);
		
		
	}

	@Override
	public void onQuestionCheck(boolean isRight, int tiikuId,
			int subQuestionId, ArrayList<Integer> userSelect, ArrayList<Integer> keys) {
		// Stored answers replayed by showLog come through here as well and are ignored.
		if (showingLog) {
			return;
		}
		// The result is applied to the page the pager currently shows, which is the page the user
		// checked.
		int index = myViewPager.getCurrentItem();
		TiikuManager tiikuManager = new TiikuManager(TiikuActivity.this);
		tiikuManager.openDatabase();
		// Each check is logged with its time and the time spent since the page was selected. For
		// example, a check 12 seconds after selection stores a duration of 12000 ms.
		tiikuManager.insertLog(subCategoryId, partitionId, tiikuId,
				System.currentTimeMillis(), System.currentTimeMillis() - timeBegin);
		if (isRight) {
			tiikuCardDatas.get(index).tiikuStatu = TIIKU_STATU.RIGHT;
		} else {
			// Only wrong answers store the sub-question and the user's choices, joined by
			// getUserSelect.
			tiikuManager.errorTiiku(
					subCategoryId,
					partitionId,
					tiikuId,
					subQuestionId, getUserSelect(userSelect));
			tiikuCardDatas.get(index).tiikuStatu = TIIKU_STATU.WRONG;
		}
		tiikuManager.closeDatabase();
	}
	/**
	 * Joins the selections with commas and no trailing comma. For example, [2, 0, 3] gives
	 * "2,0,3", and an empty list gives "".
	 */
	public String getUserSelect(ArrayList<Integer> userSelect) {
		Log.d(tag, "");
		if(userSelect.size()!=0){
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < userSelect.size()-1; i++) {
				stringBuffer.append(userSelect.get(i));
				stringBuffer.append(',');
			}
			stringBuffer.append(userSelect.get(userSelect.size()-1));
			return stringBuffer.toString();
		}else{
			return "";
		}
		
	}

	@Override
	public void onPageSelected(int position) {
		Log.d(tag, "onPageSelected="+position);
		// Starts the timer that onQuestionCheck uses for the time spent on this page.
		timeBegin =System.currentTimeMillis();
		cubeProgressBar.setCurrentRange(position);
		// Every page starts with the confirm slot set to the CHECK id, so a slot left on next or
		// card from the previous page is reset.
		tiikuSplitActionBar.modifyActionTitle(ACTION_MENU.ACTION_CONFIRM
				.ordinal(), R.string.string_tiiku_confirm,
				ACTION_MENU.ACTION_CHECK.ordinal());
		
		
		int mainQuestionId = mainTiikuIds.get(position);
		TiikuManager tiikuManager = new TiikuManager(TiikuActivity.this);
		tiikuManager.openDatabase();
		isMark = tiikuManager.checkMark(mainQuestionId);
		note = tiikuManager.getTiikuNote(mainQuestionId);
		// A null or empty note hides the note line. Otherwise each "*" in the prefix string is
		// replaced with the note.
		if(note==null||note.equals("")){
			haveNote = false;
			textViewNote.setVisibility(View.GONE);
		}else{
			haveNote = true;
			textViewNote.setText(getString(R.string.string_tiiku_title_note_prefix).replace("*", note));
			textViewNote.setVisibility(View.VISIBLE);
			textViewNote.setTextColor(defaultTextColor);
		}
		tiikuManager.closeDatabase();
		
		// Runs after isMark and haveNote are reloaded, so the icons match the new page.
		resetAction();

	}

	/**
	 * 判断该页面是否需要显示log信息
	 */
	protected boolean needShowLog(int page) {
		// Stored answers are replayed only in VIEW_MODE_NORMAL. The result depends only on
		// viewMode.
		switch (viewMode) {

		case VIEW_MODE_NORMAL:
			return true;

		case VIEW_MODE_VIEW:
		case VIEW_MODE_TEST:
			return false;

		case VIEW_MODE_ERROR:
			return false;

		case VIEW_MODE_FAVIRATE:
			return false;
		}
		return false;
	}

	/**
	 * 显示log信息
	 */
	private void showLog(TiikuShowView view, int page) {

		if (view != null) {
			// Showing the stored answer again is not a new answer: onQuestionCheck skips it.
			showingLog = true;
			view.showLogIfExist();
			showingLog = false;
		}
	}

	@Override
	public Object getView(ViewGroup container, View convertView, int position) {
		return null;
	}

	/**
	 * Reuses the recycled view when it is a TiikuShowView, otherwise creates one. Only new views
	 * get the scroll-to-top listener, which lets the pager intercept touches again.
	 */
	@Override
	public View getView(View convertView, int position) {

		TiikuShowView tiikuShowView;
		if (convertView instanceof TiikuShowView) {
			tiikuShowView = (TiikuShowView) convertView;
		} else {
			tiikuShowView = new TiikuShowView(TiikuActivity.this);
			tiikuShowView.setOnScrollToTopListener(new MyScrollView.OnScrollToTopListener() {
				
				@Override
				public void onScrollToTop() {
					myViewPager.setOnInterceptTouchEvent(true);
				}
			});
		}
		// The page text color follows the current theme, and the shared defaultTextColor field is
		// updated as well.
		if (isThemeDay) {
			defaultTextColor = Color.BLACK;
			tiikuShowView.setDefaultTextColor(defaultTextColor);
		} else {
			defaultTextColor = Color.rgb(190, 190, 190);
			tiikuShowView.setDefaultTextColor(defaultTextColor);
		}
		tiikuShowView.setDatas(mainTiikuIds.get(position));
		// The check listener is attached before showLog runs, which is why the showingLog guard is
		// needed.
		tiikuShowView.setOnQuestionCheckListener(this);
		if (tiikuShowView != null) {
			if (needShowLog(position)) {// 显示log
				showLog(tiikuShowView, position);
			}

		}
		return tiikuShowView;
	}

	private AlertDialog alertDialog = null;
	private EditText editText = null;
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog text replaces the current question's note and is stored with the category
			// and group ids.
			note = editText.getEditableText().toString();
			// The saved note replaces the question's old one; an empty note clears it.
			TiikuManager tiikuManager = new TiikuManager(TiikuActivity.this);
			tiikuManager.openDatabase();
			tiikuManager.addTiikuNote(subCategoryId,
					partitionId, mainTiikuIds.get(myViewPager.getCurrentItem()), note);
			tiikuManager.closeDatabase();
			if (!note.equals("")) {
				haveNote = true;
				Toast.makeText(TiikuActivity.this,
						R.string.string_tiiku_toast_add_note_success,
						Toast.LENGTH_SHORT).show();
				
				textViewNote.setText(getString(R.string.string_tiiku_title_note_prefix).replace("*", note));
				textViewNote.setVisibility(View.VISIBLE);
				textViewNote.setTextColor(defaultTextColor);
				
			} else {
				haveNote = false;
				textViewNote.setVisibility(View.GONE);
			}
			resetAction();
		}
	};
	/**
	 * Whether the current question has a non-empty note, used by resetAction to pick the note
	 * icon.
	 */
	private boolean haveNote = false;

	@Override
	public void onTiikuCardSelect(int position) {
		// Jumps to the chosen page and refreshes its state through onPageSelected directly, then
		// closes the card. The confirm tip is shown again after 500 ms if it has not been
		// dismissed.
		myViewPager.showPage(position);
		onPageSelected(position);
		tiikuCardView.closeTiikuCard();

		SharedPreferences sharedPreferences = Configure
				.getSharedPreferences(this);
		final Handler handler = new Handler();
		if (SharedPreferencesDataManager.getTipCheckShow(sharedPreferences)) {
			new Thread() {
				public void run() {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							View view = tiikuSplitActionBar
									.getAction(ACTION_MENU.ACTION_CHECK
											.ordinal());
							if (isFinishing() || view == null) {
								return;
							}
							Rect rect = new Rect();
							view.getGlobalVisibleRect(rect);
							int center_x = (rect.left + rect.right) / 2;
							helperView.measure(0, 0);
							popupWindow
									.showAtLocation(
											view,
											Gravity.LEFT | Gravity.TOP,
											rect.left,
											rect.top
													- helperView
															.getMeasuredHeight());
							WindowManager wm = getWindowManager();
							Display display = wm.getDefaultDisplay();
							int screenWidth = display.getWidth();

							helperView.resetArrowRightBase(center_x,
									screenWidth);
						}
					});
				};
			}.start();
		}
	}

	@Override
	public void onTiikuCardBack(){
		// Closing the card without choosing a page keeps the current page and shows the confirm
		// tip again after 500 ms.
		tiikuCardView.closeTiikuCard();
		SharedPreferences sharedPreferences = Configure.getSharedPreferences(this);
		final Handler handler = new Handler();
		if (SharedPreferencesDataManager.getTipCheckShow(sharedPreferences)) {
			new Thread() {
				public void run() {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							View view = tiikuSplitActionBar
									.getAction(ACTION_MENU.ACTION_CHECK
											.ordinal());
							if (isFinishing() || view == null) {
								return;
							}
							Rect rect = new Rect();
							view.getGlobalVisibleRect(rect);
							int center_x = (rect.left + rect.right) / 2;
							helperView.measure(0, 0);
							popupWindow
									.showAtLocation(
											view,
											Gravity.LEFT | Gravity.TOP,
											rect.left,
											rect.top
													- helperView
															.getMeasuredHeight());
							WindowManager wm = getWindowManager();
							Display display = wm.getDefaultDisplay();
							int screenWidth = display.getWidth();

							helperView.resetArrowRightBase(center_x,
									screenWidth);
						}
					});
				};
			}.start();
		}
	}

	@Override
	public void onDoNextGroup() {
		// Ends the screen with RESULT_DO_NEXT_GROUP and no question ids.
		Intent intent =new Intent();
		intent.putExtra(KEY_TIIKU_RESULT, TIIKU_RESULT.RESULT_DO_NEXT_GROUP.ordinal());
		setResult(TiikuActivity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRedoError() {
		// Collects the ids whose status is WRONG, in page order. For example, ids [11, 12, 13]
		// with statuses RIGHT, WRONG, WRONG give [12, 13], returned under the same key onCreate
		// reads.
		ArrayList<Integer> errorMainQuestionIds = new ArrayList<Integer>();
		for(int i = 0;i<mainTiikuIds.size();i++){
			if(tiikuCardDatas.get(i).tiikuStatu == TIIKU_STATU.WRONG){
				errorMainQuestionIds.add(mainTiikuIds.get(i));
			}
		}
		Intent intent =new Intent();
		intent.putExtra(KEY_TIIKU_RESULT, TIIKU_RESULT.RESULT_REDO_ERROR.ordinal());
		intent.putIntegerArrayListExtra(KEY_MAIN_TIIKU_ID, errorMainQuestionIds);
		setResult(TiikuActivity.RESULT_OK, intent);
		finish();
	}
	
	

	@Override
	public int onDragBegin() {
		// A drag dismisses the drag tip and saves that it should not show again. The confirm tip
		// is only hidden, so it can still appear later.
		if(popupWindowDrag.isShowing()){
			popupWindowDrag.dismiss();
			SharedPreferencesDataManager.saveTipTiikuCardShow(Configure.getSharedPreferences(this), false);
		}
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		
		// The cast requires the card view's parent to be a LinearLayout. Its top margin is
		// returned as the drag's starting offset.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tiikuCardView.getLayoutParams();
		
		int top = linearLayout.getHeight();
		tiikuCardView.setMarginTop(top);
		// Passes the current statuses to the card before it is dragged into view.
		tiikuCardView.setTiikuData(tiikuCardDatas);
		return layoutParams.topMargin;
	}

	@Override
	public void onDraging(int marginTopPlus) {
		tiikuCardView.drag(marginTopPlus);
	}

	@Override
	public boolean onDragEnd(int marginTopMax, int marginTopPlus) {
		// Closes the card when the drag distance is more than five times marginTopMax, otherwise
		// opens it. For example, with marginTopMax 100, a drag of -600 gives 500 < 600 and closes
		// it, while -400 opens it.
		if(marginTopMax*5<Math.abs(marginTopPlus)){//判断view是否在上方
			tiikuCardView.closeTiikuCard();
		}else{
			tiikuCardView.openTiikuCard();
		}
		return false;
	}

}
