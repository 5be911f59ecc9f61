/*
 * Adapts a list of VideoDownloadData to a grid by creating or reusing one
 * VideoDownloadManagerGridviewItem per position. Each bind hands that item its index, its data and
 * the current listener, so item clicks reach whoever called setOnVideoManagerListener.
 */
package com.garvador.app.Ministudy.Video.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvador.app.Ministudy.Video.View.VideoDownloadManagerGridviewItem;

import java.util.ArrayList;

public class VideoDownloadManagerAdapter extends BaseAdapter {

	private ArrayList<VideoDownloadData> downloadDatas = new ArrayList<VideoDownloadData>();
	private Context context;

	public VideoDownloadManagerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference rather than a copy and triggers a redraw; later changes to
	 * that list appear only after another notify.
	 */
	public void setDatas(ArrayList<VideoDownloadData> downloadDatas) {
		this.downloadDatas = downloadDatas;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return downloadDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoDownloadManagerGridviewItem item;
		if(convertView == null){
			item = new VideoDownloadManagerGridviewItem(context);
		}else{
			item = (VideoDownloadManagerGridviewItem)convertView;
		}
		item.index = position;
		item.setData(downloadDatas.get(position));
		// The listener is reattached on every bind, so a listener set later reaches only items
		// bound after it was set.
		item.setOnVideoManagerListener(onVideoManagerListener);
		return item;
	}

	/**
	 * Default that ignores all three callbacks until a real listener is supplied.
	 */
	private VideoDownloadManagerGridviewItem.OnVideoManagerListener onVideoManagerListener = new VideoDownloadManagerGridviewItem.OnVideoManagerListener() {
		@Override
		public void onClickPlay(VideoDownloadData data) {
			
		}

		@Override
		public void onClickDelete(VideoDownloadData data) {
			
		}

		@Override
		public void onClickResumeDownload(int index, VideoDownloadData data) {

		}

	};

	public void setOnVideoManagerListener(VideoDownloadManagerGridviewItem.OnVideoManagerListener listener) {
		onVideoManagerListener = listener;
	}

}
