/*
 * A sidebar user-center panel. It inflates a layout whose ListView shows five prebuilt rows: an
 * avatar header, a book picker, favorites, errors and downloads. It reports taps to a pluggable
 * listener and draws the signed-in or signed-out state from UserData. The constructors must run
 * initWidget before the two listener setup methods, because those attach handlers to the views and
 * popup it creates. setUserData drives the header and the sign-in/log-out button, and that
 * button's own handler clears userData through setUserData(null). Avatars load through the shared
 * ImageLoader singleton, and AnimateFirstDisplayListener rounds every result with
 * getRoundedCornerBitmap.
 */
package com.garvador.app.Ministudy.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garvador.app.Ministudy.Data.UserData;
import com.garvador.app.Ministudy.Version.VersionConfig;
import com.garvador.app.Tiiku.JC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MinistudyUserCenterView extends LinearLayout {

	// 按钮成员
	private TextView textViewId = null;
	private Button buttonLogOut = null;
	private TextView timeRemaind = null;
	private Button buttonToVip = null;
	private TextView textViewMarkCount;
	private TextView textViewErrorCount;
	private TextView textViewDownloadCount;
	private TextView textViewBookName;

	/**
	 * Rows handed to MyMenuAdapter in display order; the index of each entry is the position that
	 * the item click switch in initListviewListener receives.
	 */
	private View[] listViewViews = null;
	private View viewAvatar = null;
	private View viewBook = null;
	private View viewMenuFavorite = null;
	private View viewMenuError = null;
	private View viewMenuDownloadManager = null;
	private ListView listViewMenu = null;
	private ImageView imageViewUserAvatar = null;
	/**
	 * Null means signed out; it changes only through setUserData, which the log-out button also
	 * calls with null.
	 */
	private UserData userData = null;
	// 监听事件
	private UserCenterMenuSelectListener userCenterMenuSelectListener = new UserCenterMenuSelectListener() {

		// Every method of this default does nothing, and getBookNames returns null, so a host has
		// to install a real listener through setUserCenterMenuSelectListener before the menu is
		// used.
		@Override
		public void onToVip(String userId, String userPSW, int choose) {

		}

		@Override
		public void onSignIn() {

		}

		@Override
		public void onMenuSelect(MENU_ID which) {

		}

		@Override
		public void onLogOut() {

		}

		@Override
		public void onBookSelect(int which) {

		}

		@Override
		public ArrayList<String> getBookNames() {
			return null;
		}
	};
	private ListPopupWindow listPopupWindow;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * One instance serves every avatar load of this view; its record of already shown URLs is
	 * static, so it is shared by all instances.
	 */
	private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();

	public MinistudyUserCenterView(Context context) {
		super(context);
		// Order matters: the two listener setups dereference listViewMenu, the buttons and
		// listPopupWindow, which only initWidget assigns.
		initWidget();
		initListviewListener();
		initListPopwindowListener();
	}

	public MinistudyUserCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget();
		initListviewListener();
		initListPopwindowListener();
	}

	public void initWidget() {
		// Inflated without a parent so it can be added further down with explicit MATCH_PARENT
		// params.
		View view = View.inflate(getContext(),
				R.layout.ministudy_user_center_layout, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		listViewMenu = (ListView) view.findViewById(R.id.listView_menu);
		// A cache colour hint of 0 (transparent) stops the list from painting a solid colour
		// behind rows while scrolling.
		listViewMenu.setCacheColorHint(0);
		buttonLogOut = (Button) view.findViewById(R.id.button_logout);

		// The header and the menu rows are inflated standalone; they become list rows through
		// MyMenuAdapter, not children of the layout.
		viewAvatar = View.inflate(getContext(), R.layout.view_user_avatar, null);

		imageViewUserAvatar = (ImageView) viewAvatar
				.findViewById(R.id.imageView_user_avatar);
		Drawable drawable = getResources().getDrawable(R.drawable.avatar);

		// The cast needs R.drawable.avatar to be a bitmap resource; the 0 is not read, since the
		// corner radius comes from half the bitmap height.
		Bitmap roundedCornerBitmap = getRoundedCornerBitmap(
				((BitmapDrawable) drawable).getBitmap(), 0);
		imageViewUserAvatar.setImageBitmap(roundedCornerBitmap);

		buttonToVip = (Button) viewAvatar.findViewById(R.id.button_to_vip);
		textViewId = (TextView) viewAvatar.findViewById(R.id.textView_user_id);
		timeRemaind = (TextView) viewAvatar
				.findViewById(R.id.textView_not_vip_remaind);

		// Each menu icon is set to an iconWidth square, because setCompoundDrawables draws with
		// the bounds already on the drawable.
		int iconWidth = getResources().getDimensionPixelSize(
				R.dimen.user_center_menu_icon_width);

		viewBook = View.inflate(getContext(), R.layout.item_menu_view, null);

		TextView menuBook = (TextView) viewBook
				.findViewById(R.id.textView_menu_name);
		drawable = getResources().getDrawable(R.drawable.menu_class);
		drawable.setBounds(0, 0, iconWidth, iconWidth);
		menuBook.setCompoundDrawables(drawable, null, null, null);
		// Kept so setBookName and a popup pick can retitle this row; its count cell shows a
		// background image instead of a number.
		textViewBookName = menuBook;
		((TextView) viewBook.findViewById(R.id.textView_menu_count))
				.setBackgroundResource(R.drawable.actionbar_spinner);

		viewMenuFavorite = View
				.inflate(getContext(), R.layout.item_menu_view, null);
		TextView menuFavorite = (TextView) viewMenuFavorite
				.findViewById(R.id.textView_menu_name);
		menuFavorite.setText(R.string.string_user_center_favorite);
		textViewMarkCount = (TextView) viewMenuFavorite
				.findViewById(R.id.textView_menu_count);
		drawable = getResources().getDrawable(R.drawable.menu_fav);
		drawable.setBounds(0, 0, iconWidth, iconWidth);
		menuFavorite.setCompoundDrawables(drawable, null, null, null);

		viewMenuError = View.inflate(getContext(), R.layout.item_menu_view,
				null);
		TextView menuError = (TextView) viewMenuError
				.findViewById(R.id.textView_menu_name);
		menuError.setText(R.string.string_user_center_error);
		textViewErrorCount = (TextView) viewMenuError
				.findViewById(R.id.textView_menu_count);
		drawable = getResources().getDrawable(R.drawable.menu_wrong_list);
		drawable.setBounds(0, 0, iconWidth, iconWidth);
		menuError.setCompoundDrawables(drawable, null, null, null);

		viewMenuDownloadManager = View.inflate(getContext(),
				R.layout.item_menu_view, null);
		TextView menuDownload = (TextView) viewMenuDownloadManager
				.findViewById(R.id.textView_menu_name);
		menuDownload.setText(R.string.string_user_center_download_manager);
		textViewDownloadCount = (TextView) viewMenuDownloadManager
				.findViewById(R.id.textView_menu_count);
		drawable = getResources().getDrawable(R.drawable.download);
		drawable.setBounds(0, 0, iconWidth, iconWidth);
		menuDownload.setCompoundDrawables(drawable, null, null, null);

		addView(view, layoutParams);
		// Positions: 0 header, 1 book, 2 favorites, 3 errors, 4 downloads.
		listViewViews = new View[5];
		int idx = 0;
		listViewViews[idx++] = viewAvatar;
		listViewViews[idx++] = viewBook;
		listViewViews[idx++] = viewMenuFavorite;
		listViewViews[idx++] = viewMenuError;
		listViewViews[idx++] = viewMenuDownloadManager;
		MyMenuAdapter menuAdapter = new MyMenuAdapter(listViewViews);
		listViewMenu.setAdapter(menuAdapter);

		// The adapter and anchor are set on each tap of the book row, not here.
		listPopupWindow = new ListPopupWindow(getContext());
		listPopupWindow.setWidth(getResources().getDimensionPixelSize(
				R.dimen.user_center_width));
		listPopupWindow.setForceIgnoreOutsideTouch(false);

		// Stub image while loading, default avatar for an empty URI or a failed load; results are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.download_)
				.showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// Memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes, the disc cache is limited
		// to 50 MiB and 100 files named by an MD5 of the URI, and LIFO starts the most recent
		// request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getContext()).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100).build();

		ImageLoader.getInstance().init(config);
	}

	public void setMarkTiikuCount(int count) {
		if (textViewMarkCount != null) {
			// Shown as decimal text, e.g. 12 becomes "12".
			textViewMarkCount.setText(count + "");
		}
	}

	public void setErrorTiikuCount(int count) {
		if (textViewErrorCount != null) {
			textViewErrorCount.setText(count + "");
		}
	}

	public void setDownloadVideoCount(int count) {
		if (textViewDownloadCount != null) {
			textViewDownloadCount.setText(count + "");
		}
	}

	public void setBookName(String name) {
		if (textViewBookName != null) {
			textViewBookName.setText(name);
		}
	}

	public UserData getUserData() {
		return userData;
	}

	private void initListviewListener() {

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				// The header at position 0 has no case, so tapping it does nothing.
				switch (which) {
				case 1:
					// Names are fetched anew on each tap, so the popup reflects the listener's
					// current list.
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
							getContext(), android.R.layout.simple_list_item_1,
							userCenterMenuSelectListener.getBookNames());
					listPopupWindow.setAdapter(arrayAdapter);
					listPopupWindow.setAnchorView(viewBook);
					listPopupWindow.show();
					break;
				case 2:
					userCenterMenuSelectListener.onMenuSelect(MENU_ID.MENU_FAVORITE);
					break;
				case 3:
					userCenterMenuSelectListener.onMenuSelect(MENU_ID.MENU_ERROR);
					break;
				case 4:
					userCenterMenuSelectListener.onMenuSelect(MENU_ID.MENU_DOWNLOAD_MANAGER);
					break;
				}
			}
		};

		listViewMenu.setOnItemClickListener(onItemClickListener);

		buttonToVip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a signed-in user who is not VIP triggers onToVip; userIndex goes in as the
				// choose argument.
				if (userData != null) {
					if (!userData.isVip) {
						userCenterMenuSelectListener.onToVip(
								userData.userId, userData.userPSW,
								userData.userIndex);
					}
				}

			}
		});

		buttonLogOut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// One button serves both states: signed out it asks the host to sign in; signed in
				// it resets the header first and only then reports onLogOut.
				if (userData == null) {
					userCenterMenuSelectListener.onSignIn();
				} else {
					userData = null;
					setUserData(userData);
					userCenterMenuSelectListener.onLogOut();
				}
			}
		});

	}

	/**
	 * A null argument switches to the signed-out state, with the default avatar. Otherwise it shows
	 * the nickname, the VIP status, the remaining time and starts the avatar load.
	 */
	public void setUserData(UserData userData) {

		this.userData = userData;
		if (userData == null) {
			buttonToVip.setVisibility(View.GONE);
			textViewId.setText(R.string.string_user_center_not_signin);
			buttonLogOut
					.setText(R.string.string_user_center_signin_or_login);
			buttonLogOut
					.setBackgroundResource(R.drawable.user_center_to_vip_selector);
			timeRemaind.setVisibility(View.GONE);
			// no address: the load of the last user's avatar stops and the default avatar shows
			imageLoader.displayImage(null, imageViewUserAvatar, options, listener);
		} else {
			buttonToVip.setVisibility(View.VISIBLE);
			textViewId.setText(userData.userNickName);
			buttonLogOut.setText(R.string.string_user_center_logout);
			buttonLogOut
					.setBackgroundResource(R.drawable.user_center_logout_selector);

			if (userData.isVip) {
				buttonToVip
						.setBackgroundResource(R.drawable.user_center_logout_selector);
				buttonToVip.setText(R.string.string_user_center_vip_title);
				timeRemaind.setVisibility(View.GONE);
			} else {
				timeRemaind.setVisibility(View.VISIBLE);
				buttonToVip
						.setBackgroundResource(R.drawable.user_center_to_vip_selector);
				buttonToVip
						.setText(R.string.string_user_center_to_vip_title);

				// Picks a unit. Above 86400 s it shows whole days, e.g. 200000 / 86400 = 2. From 1
				// to 86400 s it shows whole hours, e.g. 7200 / 3600 = 2, though 3599 gives 0. Zero
				// or less shows the no-time text. The "*" in each string is replaced by the
				// number.
				if(userData.timeRemaindSecond > 86400){
					timeRemaind.setText(getResources().getString(R.string.string_user_center_time_remaid_day).replace("*", "" + (userData.timeRemaindSecond / 86400)));
				}else if(userData.timeRemaindSecond > 0){
					timeRemaind.setText(getResources().getString(R.string.string_user_center_time_remaid_hour).replace("*", "" + userData.timeRemaindSecond / 3600));
				}else{
					timeRemaind.setText(R.string.string_user_center_time_remaid_no_time);
				}
			}

			// These flags override the VIP branch above and hide both VIP controls whatever the
			// user's status.
			if(VersionConfig.configure_is_all_free || VersionConfig.configure_is_not_ministudy){
				timeRemaind.setVisibility(View.GONE);
				buttonToVip.setVisibility(View.GONE);
			}
			
			imageLoader.displayImage(userData.imageUrl, imageViewUserAvatar,
					options, listener);

		}
	}

	private void initListPopwindowListener() {
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// position indexes the list getBookNames returns now, which has to match the list
				// the popup was built from.
				userCenterMenuSelectListener.onBookSelect(position);

				textViewBookName.setText(userCenterMenuSelectListener.getBookNames().get(position));
				listPopupWindow.dismiss();

			}
		});

	}

	/**
	 * Serves a fixed array of prebuilt views: convertView is ignored and each position returns the
	 * same instance, so rows are never recycled elsewhere; getItem and getItemId both return the
	 * position.
	 */
	public static class MyMenuAdapter extends BaseAdapter {

		private View[] view = null;

		public MyMenuAdapter(View[] view) {
			this.view = view;
		}

		@Override
		public int getCount() {
			return view.length;
		}

		@Override
		public Object getItem(int idx) {
			return idx;
		}

		@Override
		public long getItemId(int idx) {
			return idx;
		}

		@Override
		public View getView(int idx, View convertView, ViewGroup parent) {
			return view[idx];
		}

	}

	public void onClickLogOut(View v) {

	}

	public void onClickToVip(View v) {

	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// The radius is half the height, computed in integers before widening, so a 101-pixel tall
		// image gets 50; a square bitmap becomes a circle.
		final float roundPx = bitmap.getHeight() / 2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the rounded mask was drawn, so only the mask's
		// alpha matters, not its colour.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized because loader callbacks can come from several threads; it gains one entry
		 * per distinct URI that loads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);

				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
				// Replaces the bitmap the loader displayed with a rounded copy, after the fade was
				// started on the first display.
				Bitmap roundedCornerBitmap = getRoundedCornerBitmap(loadedImage, 0);
				imageView.setImageBitmap(roundedCornerBitmap);
			} else {
				// A failed load falls back to the default avatar, rounded the same way.
				ImageView imageView = (ImageView) view;
				Drawable drawable = view.getResources().getDrawable(R.drawable.avatar);
				
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				bitmap = getRoundedCornerBitmap(bitmap, 0);
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public interface UserCenterMenuSelectListener {

//////////////////////////////////////////////////Menu Select////////////////////////////////////////////////////////////
		public void onMenuSelect(MENU_ID which);

		public void onToVip(String userId, String userPSW, int choose);

		public void onLogOut();

		public void onSignIn();

		public void onBookSelect(int which);

		/**
		 * Queried both when the book row is tapped and when a popup entry is picked.
		 */
		public ArrayList<String> getBookNames();

	}

	/**
	 * This view only sends MENU_FAVORITE, MENU_ERROR and MENU_DOWNLOAD_MANAGER.
	 */
	public static enum MENU_ID {
		MENU_FAVORITE, MENU_ERROR, MENU_LOGOUT, MENU_ABOUT, MENU_DOWNLOAD_MANAGER
	}

	public void setUserCenterMenuSelectListener(
			UserCenterMenuSelectListener userCenterMenuSelectListener) {
		this.userCenterMenuSelectListener = userCenterMenuSelectListener;
	}
}
