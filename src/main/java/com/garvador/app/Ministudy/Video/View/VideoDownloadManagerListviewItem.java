/*
 * A list row that inflates its layout in either constructor and fills the title, year and size
 * text from a VideoDownloadData in setData; it keeps no reference to the data and has no click
 * handling.
 */
package com.garvador.app.Ministudy.Video.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Ministudy.Video.Data.VideoDownloadData;
import com.garvador.app.Tiiku.JC.R;

public class VideoDownloadManagerListviewItem extends LinearLayout {
	private TextView textViewTitle;
	private TextView textViewSize;
	private TextView textViewYear;

	public VideoDownloadManagerListviewItem(Context context) {
		super(context);
		initWidgets();
	}

	public VideoDownloadManagerListviewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
	}

	private void initWidgets() {
		View view = View.inflate(getContext(), R.layout.video_download_manager_listview_item, null);
		textViewTitle = (TextView) view.findViewById(R.id.video_download_textView_title);
		textViewSize = (TextView) view.findViewById(R.id.video_download_textView_size);
		textViewYear = (TextView) view.findViewById(R.id.video_download_textView_year);
		addView(view);
	}

	public void setData(VideoDownloadData videoDownloadData) {
		textViewTitle.setText(videoDownloadData.videoName);
		// Appending "" turns the year into a String, so setText shows it as text.
		textViewYear.setText(videoDownloadData.videoYear + "");
		textViewSize.setText(videoDownloadData.getFileSizeM());
	}
}
