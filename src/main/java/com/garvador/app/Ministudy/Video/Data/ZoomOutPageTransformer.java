/*
 * Scales and shifts pager pages by their offset from the centre, using view scaling on API 11 and
 * later and padding before that; pages more than one width away are left untouched.
 */
package com.garvador.app.Ministudy.Video.Data;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	@SuppressLint("NewApi")
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1 || position > 1) { // [-Infinity,-1)   (1,+Infinity]

		} else {
			float MIN_SCALE = 0.85f;
			// Scale runs linearly from 0.85 at offset ±1 to 1 at 0; at 0.5 on a 400×600 page it is
			// 0.925, the margins are 15 and 22.5, and the translation is -15 + 11.25 = -3.75.
			float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * 0.15f;
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
			}else{
				int paddingLeft = (int) (view.getWidth() - view.getWidth() * scaleFactor) / 2;
				int paddingTop = (int) (view.getHeight() - view.getHeight() * scaleFactor) / 2;
				view.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
			}

		}
	}
}
