/*
 * Builds a tab bar as a LinearLayout that inflates a layout holding a RadioGroupEx of radio
 * buttons and a line view beneath them. setDatas labels the first buttons, hides any extra ones
 * and selects the first. Each checked change is turned from a view id into a child index and
 * reported to the listener together with the previous index. setTabTheme recolors the labelled
 * buttons and the line. Every constructor runs the same four init steps in the same order.
 */
package com.garvador.app.Widget.Tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvador.app.TabWidget.R;

public class TabEx extends LinearLayout {

	/**
	 * Both arguments are child positions in the radio group, not view ids.
	 */
	public static interface OnTabChangeListener {
		public void onTabChange(int newTabId, int oldTabId);
	}

	public static enum THEME {
		THEME_LIGHT, THEME_DARK
	}

	private int childCount = 0;
	/**
	 * Holds a child index, not a view id, despite its name.
	 */
	private int oldCheckedId = 0;
	private RadioGroupEx radioGroupEx;
	private TextView textView_line;
	/**
	 * A no-op default, so onTabChange can be called before any listener is set.
	 */
	private OnTabChangeListener onTabChangeListener = new OnTabChangeListener() {

		@Override
		public void onTabChange(int newTabId, int oldTabId) {

		}
	};

	@SuppressLint("NewApi")
	public TabEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// initDatas must run first, because initWidget finds textView_line among this view's
		// children, and the inflated layout is the only child at that point.
		initDatas();
		initWidget();
		initWidgetData();
		initWidgetListener();
	}

	public TabEx(Context context, AttributeSet attrs) {
		super(context, attrs);

		initDatas();
		initWidget();
		initWidgetData();
		initWidgetListener();
	}

	public TabEx(Context context) {
		super(context);

		initDatas();
		initWidget();
		initWidgetData();
		initWidgetListener();
	}

	private void initDatas() {
		LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.view_tab_tab, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		radioGroupEx = (RadioGroupEx) linearLayout.findViewById(R.id.radioGroupEx1);
		addView(linearLayout, params);
	}

	private void initWidget() {
		textView_line = (TextView) this.findViewById(R.id.textView_line);
	}

	private void initWidgetData() {

	}

	private void initWidgetListener() {

		RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// j stays -1 if no child has checkedId, for example when the check is cleared;
				// that -1 is then reported as the new tab.
				int j = -1;
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i).getId() == checkedId) {
						j = i;
						break;
					}
				}
				// Only a real index change is reported. setDatas and setTabed set oldCheckedId
				// before calling check, so their own selection raises no callback.
				if (oldCheckedId != j) {
					onTabChangeListener.onTabChange(j, oldCheckedId);
					oldCheckedId = j;
				}
			}
		};
		radioGroupEx.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	public boolean setDatas(String[] string) {

		// Kept for setTabTheme, which styles only this many buttons.
		childCount = string.length;

		// The group must hold at least as many children as labels. With 5 children and 3 labels,
		// children 4 and 3 are set GONE; otherwise the first string.length children are made
		// visible.
		if (radioGroupEx.getChildCount() > childCount) {
			for (int i = radioGroupEx.getChildCount() - 1; i >= string.length; i--) {
				radioGroupEx.getChildAt(i).setVisibility(View.GONE);
			}
		} else {
			for (int i = 0; i < string.length; i++) {
				radioGroupEx.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
		for (int i = 0; i < string.length; i++) {
			if (i < string.length) {
				((RadioButton) radioGroupEx.getChildAt(i)).setText(string[i]);
				((RadioButton) radioGroupEx.getChildAt(i)).setVisibility(VISIBLE);
			} else {
				((RadioButton) radioGroupEx.getChildAt(i)).setVisibility(GONE);

			}
		}
		oldCheckedId = 0;// 重新设定后默认选中第一个
		// check fires onCheckedChanged with index 0, which already equals oldCheckedId, so the
		// listener is not called.
		radioGroupEx.check(radioGroupEx.getChildAt(0).getId());

		return true;
	}

	/**
	 * Returns false when tab is not below the group's child count, which includes hidden buttons.
	 * It sets oldCheckedId first so selecting the tab raises no callback.
	 */
	public boolean setTabed(int tab) {

		if (tab >= radioGroupEx.getChildCount()) {
			return false;
		} else {
			oldCheckedId = tab;// 重新设定后默认选中第tab个
			radioGroupEx.check(radioGroupEx.getChildAt(tab).getId());
			return true;
		}
	}

	/**
	 * Only the first childCount buttons are styled, so before setDatas is called only the line
	 * view changes.
	 */
	public void setTabTheme(THEME theme) {

		int lrPadding;
		// The same padding is used on the left and right of each button, with zero top and bottom.
		lrPadding = getResources().getDimensionPixelSize(R.dimen.tab_padding);
		if (theme.equals(THEME.THEME_DARK)) {
			for (int i = 0; i < childCount; i++) {
				((RadioButton) radioGroupEx.getChildAt(i)).setTextColor(getResources().getColor(R.color.tab_textcolor_dark));
				((RadioButton) radioGroupEx.getChildAt(i)).setPadding(lrPadding, 0, lrPadding, 0);
				((RadioButton) radioGroupEx.getChildAt(i)).setBackgroundResource(R.drawable.radio_tab_statu_dark);
			}
			textView_line.setBackgroundResource(R.drawable.tab_line_dark);
		} else if (theme.equals(THEME.THEME_LIGHT)) {

			for (int i = 0; i < childCount; i++) {
				((RadioButton) radioGroupEx.getChildAt(i)).setTextColor(getResources().getColor(R.color.tab_textcolor_light));
				((RadioButton) radioGroupEx.getChildAt(i)).setPadding(lrPadding, 0, lrPadding, 0);
				((RadioButton) radioGroupEx.getChildAt(i)).setBackgroundResource(R.drawable.radio_tab_statu_light);
			}
			textView_line.setBackgroundResource(R.drawable.tab_line_light);
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}
}
