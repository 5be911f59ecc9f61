/*
 * Pages through image URIs with one ImageView per page, showing a play icon in front and the
 * loaded picture as a processed background. The constructor builds display options and initialises
 * the shared ImageLoader. instantiateItem tags each view with its position and starts an
 * asynchronous load, and destroyItem sets that tag to -1 so that a load finishing after the page
 * is removed does not redraw it. Clicking any page calls the play listener, which does nothing
 * unless one is set.
 */
package com.garvador.app.Ministudy.Video.Data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garvador.app.Tiiku.JC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VideoImagePaperAdapter extends PagerAdapter {

	private ArrayList<String> imageArrayList = new ArrayList<String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
	private Context context;

	public VideoImagePaperAdapter(Context context, ArrayList<String> imageArrayList) {
		this.context = context;
		this.imageArrayList = imageArrayList;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.download_) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.drawable_image_fail) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.drawable_image_fail) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();

		// Global loader setup: a 2 MB LRU memory cache, a disk cache capped at 50 MB and 100 files
		// named by MD5, and LIFO ordering so that the most recently requested page loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100).build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public int getCount() {
		return imageArrayList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key returned by instantiateItem is the view itself.
		return arg0.equals(arg1);
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d("VideoImagePaperAdapter", "instantiate="+position);
		ImageView imageView = new ImageView(context);
		// The fail drawable fills the background until the load listener replaces it with the
		// loaded bitmap.
		imageView.setBackgroundResource(R.drawable.drawable_image_fail);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		
			imageView.setImageResource(R.drawable.icn_vedio_start);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			imageView.setScaleX(0.85f);
			imageView.setScaleY(0.85f);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fixed width of 200 pixels; the height wraps the content.
		params.width = 200;
		container.addView(imageView, params);
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so a listener set after the page was built still
				// receives the click.
				onClickPlayListener.onClickPlay();
			}
		});
		// Set before displayImage so that the completion callback can tell a live page from a
		// destroyed one.
		imageView.setTag(Integer.valueOf(position));
		imageLoader.displayImage(imageArrayList.get(position), imageView, options,listener);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((View) object).setTag(Integer.valueOf(-1));
		container.removeView((View) object);
	}

	private OnClickPlayListener onClickPlayListener = new OnClickPlayListener(){
		@Override
		public void onClickPlay() {
		}
	};
	
	public void setOnClickPlayListener(OnClickPlayListener listener){
		onClickPlayListener = listener;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		private String tag = "AnimateFirstDisplayListener";
		/**
		 * Static and shared by every adapter instance, so each URI fades in only on its first load
		 * in the process; the list only grows.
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

				// Skips pages already destroyed; otherwise the bitmap, processed with a 20.0f
				// argument, becomes the background and the play icon is put back in front.
				if (!imageView.getTag().equals(Integer.valueOf(-1))) {
					Bitmap bitmap = ImageUtil.getRoundedCornerBitmapWithMask(loadedImage, 20.0f);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					imageView.setImageResource(R.drawable.icn_vedio_start);
				}
			}
		}

	}
	
	public interface OnClickPlayListener{
		public void onClickPlay();
	}

}
