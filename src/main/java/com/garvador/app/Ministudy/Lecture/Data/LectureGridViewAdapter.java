/*
 * Adapts a list of lecture cell data to a grid. getView reuses or creates a LectureCellView, tags
 * it with its position and the item's catalog id, binds the item and routes the cell's view and
 * download clicks to an OnLectureClickListener. That listener starts as a no-op, so clicks made
 * before setOnLectureClickListener do nothing. setDatas swaps in the whole list and asks the grid
 * to redraw.
 */
package com.garvador.app.Ministudy.Lecture.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvador.app.Ministudy.Lecture.View.LectureCellView;
import com.garvador.app.Ministudy.Lecture.View.LectureCellView.OnClickLecture;

import java.util.ArrayList;

public class LectureGridViewAdapter extends BaseAdapter{

	private  Context context;
	
	private ArrayList<LectureCellViewData> lectureCellViewDatas=new ArrayList<LectureCellViewData>();
	
	private OnLectureClickListener onLectureClickListener=new OnLectureClickListener(){

		@Override
		public void OnLectureView(int index,int flag,int catalogId) {}

		@Override
		public void OnLectureDownload(int index,int flag,int catalogId) {}		
	};
	
	/**
	 * One forwarder is shared by every cell, and it reads onLectureClickListener when a click
	 * happens, so a listener set later still gets clicks from cells that were bound earlier.
	 */
	private OnClickLecture onClickLecture=new OnClickLecture() {
		
		@Override
		public void onClickViewLecture(int index,int flag,int catalogId) {
			onLectureClickListener.OnLectureView(index,flag,catalogId);
		}
		
		@Override
		public void onClickDownload(int index,int flag,int catalogId) {
			onLectureClickListener.OnLectureDownload(index,flag,catalogId);
		}
	};

	public LectureGridViewAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return lectureCellViewDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return lectureCellViewDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LectureCellView lectureCellView;
		// A recycled view is cast back to LectureCellView, which holds as long as the grid only
		// passes back views that this adapter created.
		if(convertView!=null) {
			lectureCellView=(LectureCellView)convertView;
		}else {
			lectureCellView=new LectureCellView(context);
		}
		
		LectureCellViewData lectureCellViewData=lectureCellViewDatas.get(position);
		// The catalog id goes in as the cell's flag, which comes back through both click
		// callbacks.
		lectureCellView.flag=lectureCellViewData.catalogId;
		lectureCellView.index=position;
		lectureCellView.setOnClickLecture(onClickLecture);
		lectureCellView.setData(lectureCellViewData);
		return lectureCellView;
	}

	public void setDatas(ArrayList<LectureCellViewData> lectureCellViewDatas) {
		// The adapter keeps the caller's list object itself, so later edits to that list appear
		// only after the next notifyDataSetChanged.
		this.lectureCellViewDatas=lectureCellViewDatas;
		notifyDataSetChanged();
	}
	
	public void setOnLectureClickListener(OnLectureClickListener onLectureClickListener) {
		this.onLectureClickListener=onLectureClickListener;
	}
	
	public static interface OnLectureClickListener{
		public void OnLectureView(int index,int flag,int catalogId);
		public void OnLectureDownload(int index,int flag,int catalogId);
	}
}
