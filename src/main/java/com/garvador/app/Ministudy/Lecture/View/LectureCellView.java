/*
 * Builds one lecture tile for a grid: a fixed-size book block (cover, download button, circular
 * progress, info text) with the lecture name below it. All of these come from one inflated layout
 * and are moved into this vertical LinearLayout. setData fills the tile from a LectureCellViewData
 * and uses the lecture's status to choose which overlay shows. updateProgress and downloadComplete
 * change the same overlays in place while a download runs. Clicks on the cover and on the download
 * button are passed, with index, flag and the data's catalogId, to one static OnClickLecture that
 * every tile shares.
 */
package com.garvador.app.Ministudy.Lecture.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldarix.circle.CircleProgress;
import com.garvador.app.Ministudy.Lecture.Data.LectureCellViewData;
import com.garvador.app.Ministudy.Lecture.Data.LoadDrawableFromSD;
import com.garvador.app.Tiiku.JC.R;

public class LectureCellView extends LinearLayout {
	
	/**
	 * Identifies this tile to LectureGridView, which finds tiles by comparing this value; both
	 * click callbacks pass it back unchanged, as they do index.
	 */
	public int flag;
	public int index;
	/**
	 * Last data passed to setData; it is null until then, so a click before setData throws a
	 * NullPointerException when catalogId is read.
	 */
	private LectureCellViewData lectureCellViewData;
	
	
	private RelativeLayout relativeLayout;
	
	private CircleProgress circleProgress;
	private Button buttonDownlaod;
	private TextView textViewLectureImage;
	private TextView textViewLectureName;
	private TextView textViewLectureInfo;
	
	public LectureCellView(Context context) {
		super(context);
		initWidgets();
		initWidgetsListener();
	}
	
	public LectureCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
		initWidgetsListener();
	}
	
	public void setData(LectureCellViewData data) {
		lectureCellViewData = data;
		
		textViewLectureName.setText(data.lectureName);
		// A null or empty path means there is no cover file, so the tile shows a plain colour; a
		// path whose image fails to load falls back to the default cover drawable.
		if (data.lectureImagePath != null && !data.lectureImagePath.equals("")) {
			Drawable drawable = LoadDrawableFromSD.loadImage(data.lectureImagePath);
			if (drawable == null) {
				drawable = getResources().getDrawable(R.drawable.cover_default);
			}
			
			drawable.setBounds(0, 0, textViewLectureImage.getWidth(), textViewLectureImage.getBottom());
			textViewLectureImage.setBackgroundDrawable(drawable);
		} else {
			textViewLectureImage.setBackgroundResource(R.color.lecture_book_default_color);
		}
		
		/*download ui*/
		// the read mark belongs to READED alone: a cell bound before to a read lecture loses it
		textViewLectureName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		switch (data.lectureStatu) {
		case UNDOWNLOAD:
			circleProgress.setVisibility(View.GONE);
			buttonDownlaod.setVisibility(View.VISIBLE);
			textViewLectureInfo.setVisibility(View.GONE);
			break;
		case DOWNLOADING:
			// downloadPercent goes to the progress ring unchanged, whereas updateProgress works
			// out a percent from progress and total.
			circleProgress.setMainProgress(lectureCellViewData.downloadPercent);
			buttonDownlaod.setVisibility(View.GONE);
			circleProgress.setVisibility(View.VISIBLE);
			textViewLectureInfo.setVisibility(View.GONE);
			break;
		// Downloaded but not yet opened: every overlay is hidden, leaving only the cover.
		case UNREAD:
			buttonDownlaod.setVisibility(View.GONE);
			circleProgress.setVisibility(View.GONE);
			textViewLectureInfo.setVisibility(View.GONE);
			break;
		case READING:
			buttonDownlaod.setVisibility(View.GONE);
			circleProgress.setVisibility(View.GONE);
			textViewLectureInfo.setText(data.lectureInfo);
			textViewLectureInfo.setVisibility(View.VISIBLE);
			break;
		case READED:
			buttonDownlaod.setVisibility(View.GONE);
			circleProgress.setVisibility(View.GONE);
			textViewLectureName.setCompoundDrawablesWithIntrinsicBounds(
					null, 
					null, 
					getResources().getDrawable(R.drawable.readed), 
					null);
			textViewLectureInfo.setVisibility(View.GONE);
			break;
		}
	}
	
	private void initWidgets() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.lecture_cell_view, null);
		relativeLayout = (RelativeLayout) linearLayout.findViewById(R.id.relativelayout_book);
		textViewLectureName = (TextView) linearLayout.findViewById(R.id.textView_lecture_name);
		// Detaches the children from the inflated container; a view that still has a parent cannot
		// be added to another one, so this must come before the addView calls.
		linearLayout.removeAllViews();
		LayoutParams relativeLayoutParams = new LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.lecture_fragment_book_width), 
				getResources().getDimensionPixelSize(R.dimen.lecture_fragment_book_height));
		relativeLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.lecture_fragment_padding);
		// The book block is added first, with fixed dimen sizes and a top margin, so the name
		// TextView added afterwards sits beneath it in the vertical layout.
		addView(relativeLayout, relativeLayoutParams);
		
		buttonDownlaod = (Button) relativeLayout.findViewById(R.id.button_play);
		circleProgress = (CircleProgress) relativeLayout.findViewById(R.id.roundProgress);
		textViewLectureImage = (TextView) relativeLayout.findViewById(R.id.textView_book);
		textViewLectureInfo = (TextView) relativeLayout.findViewById(R.id.textView_book_info);
		
		LayoutParams textViewLectureNameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(textViewLectureName, textViewLectureNameLayoutParams);
	}
	
	private void initWidgetsListener() {
		buttonDownlaod.setOnClickListener(onClickDownloadListener);
		textViewLectureImage.setOnClickListener(onClickViewListener);
	}
	
	/*on click lecture operation*/
	public static OnClickLecture onClickLecture = new OnClickLecture() {
		@Override
		public void onClickDownload(int index, int flag, int lectureId) {
		}
		@Override
		public void onClickViewLecture(int index, int flag, int lectureId) {
		}
	};

	/**
	 * Writes the static field, so a listener set through any tile replaces the one that every
	 * other tile forwards to; the default listener does nothing.
	 */
	public void setOnClickLecture(OnClickLecture listener) {
		onClickLecture = listener;
	}
	
	public void updateProgress(int progress, int total) {
		if (buttonDownlaod.isShown()) {
			// Hidden as INVISIBLE rather than GONE here, so the button keeps its space;
			// downloadComplete later hides it with GONE.
			buttonDownlaod.setVisibility(View.INVISIBLE);
		}
		if (!circleProgress.isShown()) {
			circleProgress.setVisibility(View.VISIBLE);
		}
		
		// Integer percent: progress 30 of total 120 gives 3000/120 = 25; a total of zero throws
		// ArithmeticException.
		circleProgress.setMainProgress(progress*100/total);
	}
	
	public void downloadComplete() {
		if (circleProgress.isShown()) {
			circleProgress.setVisibility(View.GONE);
		}
		if (buttonDownlaod.isShown()) {
			buttonDownlaod.setVisibility(View.GONE);
		}
	}
	
	private OnClickListener onClickViewListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickLecture.onClickViewLecture(index, flag, lectureCellViewData.catalogId);
		}
	};
	
	private OnClickListener onClickDownloadListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickLecture.onClickDownload(index, flag, lectureCellViewData.catalogId);
		}
	};
	
	public interface OnClickLecture {
		public void onClickViewLecture(int index, int flag, int lectureId);
		public void onClickDownload(int index, int flag, int lectureId);
	}
}
