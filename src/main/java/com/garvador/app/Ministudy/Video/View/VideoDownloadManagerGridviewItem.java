/*
 * A grid cell that shows one download's title, size and cover image and passes taps on to an
 * OnVideoManagerListener. Each constructor inflates the layout, builds the popup menu, sets up the
 * shared ImageLoader, then wires the click handlers, which read the videoDownloadData stored by
 * setData. The download percent decides what the delete button does: below 100 it opens the menu
 * (resume or delete), otherwise it deletes at once. Cover loads go through a static listener that
 * fades in a URI only the first time any cell shows it.
 */
package com.garvador.app.Ministudy.Video.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garvador.app.Ministudy.Video.Data.ImageUtil;
import com.garvador.app.Ministudy.Video.Data.VideoDownloadData;
import com.garvador.app.Tiiku.JC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VideoDownloadManagerGridviewItem extends LinearLayout {
	private TextView textViewTitle;
	private TextView textViewSize;
	private ImageView imageViewVideo;
	private Button buttonDelete;
	private ListPopupWindow listPopupWindow;
	private VideoDownloadData videoDownloadData;

	public interface OnVideoManagerListener {
		public void onClickResumeDownload(int pos, VideoDownloadData videoDownloadData);

		public void onClickDelete(VideoDownloadData videoDownloadData);

		public void onClickPlay(VideoDownloadData videoDownloadData);
	};

	/**
	 * A no-op default, so the click handlers can call the listener without a null check until
	 * setOnVideoManagerListener replaces it.
	 */
	private OnVideoManagerListener onVideoManagerListener = new OnVideoManagerListener() {
		@Override
		public void onClickResumeDownload(int pos, VideoDownloadData videoDownloadData) {

		}

		@Override
		public void onClickDelete(VideoDownloadData videoDownloadData) {
		}

		@Override
		public void onClickPlay(VideoDownloadData videoDownloadData) {
		}
	};

	/**
	 * Passed unchanged to onClickResumeDownload; it stays 0 unless a caller assigns it.
	 */
	public int index = 0;

	public VideoDownloadManagerGridviewItem(Context context) {
		super(context);
		initWidget();
		initWidgetListener();
	}

	public VideoDownloadManagerGridviewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget();
		initWidgetListener();
	}

	private void initWidget() {
		// Inflated with no parent and added as this layout's child at the end of initWidget.
		View view = View.inflate(getContext(), R.layout.video_download_manager_gridview_item, null);
		textViewTitle = (TextView) view.findViewById(R.id.video_grid_textView_name);
		textViewSize = (TextView) view.findViewById(R.id.video_grid_textView_size);
		imageViewVideo = (ImageView) view.findViewById(R.id.video_grid_imageView_cover);
		buttonDelete = (Button) view.findViewById(R.id.video_grid_button_delete);
		listPopupWindow = new ListPopupWindow(getContext());
		listPopupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.video_manager_menu_width));
		String[] menus = getContext().getResources().getStringArray(R.array.string_video_manager_menu);
		ArrayList<String> menuArrayList = new ArrayList<String>();

		// The order of the menu array sets the popup positions that onItemClick maps: 0 to resume
		// and 1 to delete.
		for (int i = 0; i < menus.length; i++) {
			menuArrayList.add(menus[i]);
		}

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.popup_list_item, menuArrayList);
		listPopupWindow.setAdapter(arrayAdapter);
		listPopupWindow.setAnchorView(buttonDelete);

		// The stub drawable shows while loading; the fail drawable covers both an empty URI and a
		// failed load.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.download_)
				.showImageForEmptyUri(R.drawable.drawable_image_fail)
				.showImageOnFail(R.drawable.drawable_image_fail).cacheInMemory(true).cacheOnDisc(true).build();
		// Memory cache of 2 MB (2 * 1024 * 1024 = 2,097,152 bytes), disk cache of 50 MB holding at
		// most 100 files named by the MD5 of the URI; LIFO loads the most recently requested
		// covers first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100).build();
		// Runs on the process-wide singleton each time an item is constructed.
		ImageLoader.getInstance().init(config);
		addView(view);
	}

	private void initWidgetListener() {
		buttonDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, percent 40 opens the resume/delete menu and percent 100 deletes
				// directly, matching the icon setData picks.
				if (videoDownloadData.percent < 100) {
					listPopupWindow.show();
				} else {
					onVideoManagerListener.onClickDelete(videoDownloadData);
				}
			}
		});
		imageViewVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onVideoManagerListener.onClickPlay(videoDownloadData);
			}
		});
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu is dismissed before dispatching; positions other than 0 and 1 only
				// close it.
				listPopupWindow.dismiss();
				if (position == 0) {
					onVideoManagerListener.onClickResumeDownload(index, videoDownloadData);
				}
				if (position == 1) {
					onVideoManagerListener.onClickDelete(videoDownloadData);
				}
			}
		});
	}

	/**
	 * Must run before any tap, because every click handler reads the data stored here.
	 */
	public void setData(VideoDownloadData videoDownloadData) {
		this.videoDownloadData = videoDownloadData;
		textViewTitle.setText(videoDownloadData.videoName);
		textViewSize.setText(videoDownloadData.getFileSizeM());
		imageLoader.displayImage(videoDownloadData.videoCoverPath, imageViewVideo, options, listener);
		if (videoDownloadData.percent < 100) {
			buttonDelete.setBackgroundResource(R.drawable.ic_action_overflow);
		} else {
			buttonDelete.setBackgroundResource(R.drawable.delete_download);
		}
	}

	public void setOnVideoManagerListener(OnVideoManagerListener onVideoManagerListener) {
		this.onVideoManagerListener = onVideoManagerListener;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so all cells share it: once a URI has faded in anywhere, rebinding it skips the
		 * fade, and entries are never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
				// This runs on every completed load, not only the first, so each cover shown is
				// replaced with the result of getRoundedCornerBitmapWithMask.
				Bitmap bitmap = ImageUtil.getRoundedCornerBitmapWithMask(loadedImage, 0.0f);
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
