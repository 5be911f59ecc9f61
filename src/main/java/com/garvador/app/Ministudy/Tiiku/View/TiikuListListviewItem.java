/*
 * Builds one list row that shows a title, a year and a count. The inflated layout is placed at a
 * fixed height taken from a dimension resource.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Ministudy.Tiiku.Data.TiikuListItemData;
import com.garvador.app.Tiiku.JC.R;

public class TiikuListListviewItem extends LinearLayout {
	private TextView textViewTitle;
	private TextView textViewYear;
	private TextView textViewCount;

	public TiikuListListviewItem(Context context) {
		super(context);
		initWidgets();
	}

	public TiikuListListviewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
	}

	private void initWidgets() {
		View view = View.inflate(getContext(),
				R.layout.tiiku_list_listview_item, null);
		textViewTitle = (TextView) view
				.findViewById(R.id.tiiku_list_item_textView_title);
		textViewCount = (TextView) view
				.findViewById(R.id.tiiku_list_item_textView_count);
		textViewYear = (TextView) view
				.findViewById(R.id.tiiku_list_item_textView_year);

		// Each row has the same fixed height, whatever its content.
		int height = getResources().getDimensionPixelSize(
				R.dimen.tiiku_list_listview_item_height);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);

		addView(view, layoutParams);
	}

	public void setDatas(TiikuListItemData data) {
		textViewTitle.setText(data.stringTitle);
		// The numbers are turned into strings first, because TextView.setText with an int treats
		// it as a string resource id.
		textViewCount.setText("" + data.count);
		textViewYear.setText("" + data.year);
	}
}
