/*
 * Draws one group tile: an icon with a background, plus a second text that shows either a star
 * picture or an "n/total" progress label.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Ministudy.Tiiku.Data.TiikuGroupTitleData;
import com.garvador.app.Tiiku.JC.R;

public class TiikuGroupTitleView extends LinearLayout {
	private TextView textViewIcon;
	private TextView textViewStar;

	public TiikuGroupTitleView(Context context) {
		super(context);
		initWidgets();
	}

	public TiikuGroupTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
	}

	private void initWidgets() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		LinearLayout view = (LinearLayout) View.inflate(getContext(),
				R.layout.tiiku_title_view, null);
		textViewIcon = (TextView) view.findViewById(R.id.textView_icon);
		textViewStar = (TextView) view.findViewById(R.id.textView_star);
		// The two text views are taken out of the inflated layout so they can be added directly to
		// this tile, which centres them vertically.
		view.removeAllViews();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(textViewIcon, layoutParams);
		addView(textViewStar, layoutParams);
	}

	public void setData(TiikuGroupTitleData data) {
		textViewIcon.setVisibility(VISIBLE);
		textViewIcon.setBackgroundResource(data.iconRes);
		setBackgroundResource(data.backgroundRes);
		// A starRes of 0 means no star, so the second text is hidden.
		if (data.starRes != 0) {
			textViewStar.setVisibility(VISIBLE);
			textViewStar.setBackgroundResource(data.starRes);
			textViewStar.setText("");
		} else {
			textViewStar.setVisibility(GONE);
		}
		// Progress shows only partway through. For example, tiikuNow 3 of 10 shows "3/10" on a
		// fully transparent background in place of the star; 0 or 10 of 10 keeps the star state.
		if (data.tiikuNow > 0 && data.tiikuNow < data.tiikuCount) {
			textViewStar.setVisibility(VISIBLE);
			textViewStar.setText(data.tiikuNow + "/" + data.tiikuCount);
			textViewStar.setBackgroundColor(0x00ffffff);
		}
	}
}
