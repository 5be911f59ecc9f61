package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvador.app.Widget.TiikuCardActivity.R;

/**
 * The score of a group on the answer card: three stars, of which setStar(1..3) lights the first
 * ones and dims the rest.
 */
public class StarView extends LinearLayout {
	private ImageView[] stars = new ImageView[3];

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int size = getResources().getDimensionPixelSize(R.dimen.tiiku_card_star_height);
		int padding = getResources().getDimensionPixelSize(R.dimen.tiiku_card_star_padding);
		for (int i = 0; i < stars.length; i++) {
			stars[i] = new ImageView(context);
			stars[i].setImageResource(R.drawable.bigstar);
			stars[i].setPadding(padding, padding, padding, padding);
			addView(stars[i], new LayoutParams(size, size));
		}
	}

	public void setStar(int star) {
		for (int i = 0; i < stars.length; i++) {
			stars[i].setAlpha(i < star ? 255 : 60);
		}
	}
}
