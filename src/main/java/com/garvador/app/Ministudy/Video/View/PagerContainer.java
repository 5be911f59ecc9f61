/*
 * Frame around the cover ViewPager that lets neighbouring covers show outside the pager and routes
 * touches on them to it.
 */
package com.garvador.app.Ministudy.Video.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 包住封面 ViewPager 的容器：不裁剪子 View，两侧露出相邻的封面；落在两侧的触摸也转给 ViewPager。
 */
public class PagerContainer extends FrameLayout {

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without clipping, the pager's neighbouring pages drawn outside its bounds stay visible.
		setClipChildren(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		View pager = getChildAt(0);
		// 坐标换到 ViewPager 自己的坐标系，两侧的触摸也由它处理
		event.offsetLocation(-pager.getLeft(), -pager.getTop());
		return pager.dispatchTouchEvent(event);
	}
}
