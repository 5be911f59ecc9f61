/*
 * A GridView of LectureCellView tiles that sends progress, completion and new data to tiles by
 * their flag value. It scans only getChildCount children, which are the tiles currently attached
 * as views. A flag with no attached tile does nothing.
 */
package com.garvador.app.Ministudy.Lecture.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

import com.garvador.app.Ministudy.Lecture.Data.LectureCellViewData;

public class LectureGridView extends GridView {

	public LectureGridView(Context context) {
		super(context);
		initWidgets();
	}
	
	public LectureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
	}

	private void initWidgets() {
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	public void updateProgress(int lectureFlag, int progress, int total) {
		for (int i=0; i<this.getChildCount(); i++) {
			// Every child is cast to LectureCellView, so a child of any other type throws
			// ClassCastException.
			LectureCellView lectureChild = (LectureCellView) this.getChildAt(i);
			if (lectureChild.flag == lectureFlag) {
				lectureChild.updateProgress(progress, total);
			}
		}
	}
	
	public void setData(int lectureFlag, LectureCellViewData lectureCellViewData) {
		// Only the first tile with this flag gets the data, unlike updateProgress and
		// downloadComplete, which reach every matching tile.
		LectureCellView lectureCellView = getLectureCellView(lectureFlag);
		if (lectureCellView != null) {
			lectureCellView.setData(lectureCellViewData);
		}
	}
	
	private LectureCellView getLectureCellView(int lectureFlag) {
		for (int i=0; i<this.getChildCount(); i++) {
			LectureCellView lectureChild = (LectureCellView) this.getChildAt(i);
			if (lectureChild.flag == lectureFlag) {
				return lectureChild;
			}
		}
		
		return null;
	}
	
	public void downloadComplete(int lectureFlag) {
		for (int i=0; i<this.getChildCount(); i++) {
			LectureCellView lectureChild = (LectureCellView) this.getChildAt(i);
			if (lectureChild.flag == lectureFlag) {
				lectureChild.downloadComplete();
			}
		}
	}
}
