/*
 * Builds one list row by inflating a layout and adding it as the only child of this LinearLayout;
 * callers then fill it through setDatas. Each constructor runs the same four init steps in order,
 * but only initWidgets does work. It must run before setDatas, because it assigns the four view
 * fields that setDatas reads.
 */
package com.garvador.app.Widget.Tiikulistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldarix.circle.CircleProgress;

public class TiikuItemView extends LinearLayout {

	public TiikuItemView(Context context) {
		super(context);

		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	public TiikuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	@SuppressLint("NewApi")
	public TiikuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initDatas();
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	private void initDatas() {

	}

	private void initWidgets() {
		// The layout is inflated with a null parent, so its root is added to this view explicitly
		// below, and the lookups search only that inflated tree.
		View layout = View.inflate(getContext(), R.layout.item_tiiku_listview,
				null);

		circleProgress = (CircleProgress) layout
				.findViewById(R.id.circleProgress);

		textViewName = (TextView) layout.findViewById(R.id.textView_name);

		textViewCount = (TextView) layout
				.findViewById(R.id.textView_tiiku_count);

		textViewMainSubInfo = (TextView) layout
				.findViewById(R.id.textView_main_sub_info);

		this.addView(layout);

	}

	private void initWidgetsData() {

	}

	private void initWidgetsListener() {

	}

	public void setDatas(int progress, int count, String name,
			String mainSubInfo) {

		circleProgress.setMainProgress(progress);

		textViewName.setText(name);

		textViewCount
				.setText((getResources().getString(R.string.string_count_info)) + count);
		
		// A count of -1 hides the count line, though its text is still set first; for example, a
		// count of 3 shows the string_count_info text followed by 3.
		if(count==-1){
			textViewCount.setVisibility(View.GONE);
		} else {
			textViewCount.setVisibility(View.VISIBLE);
		}

		// A null or empty subtitle hides the subtitle line and leaves its old text in place, which
		// does not matter while it is hidden.
		if (mainSubInfo == null || mainSubInfo.equals("")) {
			textViewMainSubInfo.setVisibility(View.GONE);
		} else {
			textViewMainSubInfo.setVisibility(View.VISIBLE);
			textViewMainSubInfo.setText(mainSubInfo);
		}

	}

	private TextView textViewName;
	private TextView textViewCount;
	private TextView textViewMainSubInfo;
	private CircleProgress circleProgress;
}
