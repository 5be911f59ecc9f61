/*
 * A WebView that forwards each scroll change to an optional listener, passing only the new
 * vertical offset.
 */
package com.garvador.app.Tiiku.lecture.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能监听滚动位置的WebView
 */
public class MyWebView extends WebView {

	private OnScrollListener onScrollListener;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The WebView's own handling runs first; without a listener nothing else happens, and
		// horizontal offsets are dropped.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		void onScroll(int y);
	}
}
