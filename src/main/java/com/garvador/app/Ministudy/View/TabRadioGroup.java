/*
 * A horizontal radio group used as a tab bar. addTabs inflates one icon RadioButton per tab and
 * appends its view id to ids, so a tab's index is its position in that list. When the checked id
 * changes, the internal listener maps the id back to that index, stores it in select and forwards
 * it to OnTabSelectListener, whose default does nothing. setSelect goes the other way and checks
 * the button for an index.
 */
package com.garvador.app.Ministudy.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvador.app.Tiiku.JC.R;

import java.util.ArrayList;

public class TabRadioGroup extends RadioGroup {

	/**
	 * -1 until a tab is checked; removeAllTabs does not reset it.
	 */
	private int select = -1;
	private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int id) {

			for (int i = 0; i < ids.size(); i++) {

				// A checked id absent from ids, such as -1 when the group is cleared, matches
				// nothing and leaves select unchanged.
				if (ids.get(i).equals(id)) {
					onTabSelectListener.tabSelect(i);
					select = i;
					break;
				}
			}
		}
	};
	private ArrayList<Integer> ids = new ArrayList<Integer>();
	private OnTabSelectListener onTabSelectListener = new OnTabSelectListener() {
		@Override
		public void tabSelect(int which) {
		}
	};

	public TabRadioGroup(Context context) {
		super(context);
		initWidgets();
		initWidgetsListener();
	}

	public TabRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
		initWidgetsListener();
	}

	private void initWidgets() {
		setOrientation(RadioGroup.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	private void initWidgetsListener() {
		setOnCheckedChangeListener(onCheckedChangeListener);
	}

	public void addTabs(int icon, int id) {

		RadioButton radioButton = (RadioButton) View.inflate(getContext(),
				R.layout.view_radio_button, null);
		radioButton.setBackgroundResource(R.drawable.actionbar_tab_selector);
		radioButton.setButtonDrawable(null);
		Drawable iconDrawable = getResources().getDrawable(icon);
		int dimension = getResources().getDimensionPixelSize(
				R.dimen.radio_drawable_padding);

		// Bounds are shifted up by radio_drawable_padding, e.g. a 48-pixel icon with 4 pixels of
		// padding spans -4 to 44; the icon is drawn below the text.
		iconDrawable.setBounds(0, -dimension, iconDrawable.getIntrinsicWidth(),
				iconDrawable.getIntrinsicHeight() - dimension);
		radioButton.setCompoundDrawables(null, null, null, iconDrawable);
		radioButton.setCompoundDrawablePadding(getResources()
				.getDimensionPixelSize(R.dimen.radio_padding_horizontal));
		// Ids must differ between tabs, since the change listener finds the tab by its id.
		radioButton.setId(id);

		int paddingH = getResources().getDimensionPixelSize(R.dimen.radio_padding_horizontal);
		LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.activity_actionbar_radio_with), LayoutParams.MATCH_PARENT);
		layoutParams.leftMargin = paddingH;
		layoutParams.rightMargin = paddingH;
		addView(radioButton, layoutParams);

		ids.add(id);

	}

	public void removeAllTabs() {
		removeAllViews();
		ids.clear();
	}

	public void setSelect(int select) {
		// select must lie within ids, or ArrayList.get throws; check also fires the change
		// listener when the checked id changes.
		check(ids.get(select));
		this.select = select;
	}

	public View getTab(int idx) {
		// Only addTabs adds children, so the child index equals the tab index.
		return getChildAt(idx);
	}

	public int getSelect() {
		return select;
	}

	public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
		this.onTabSelectListener = onTabSelectListener;
	}

	public interface OnTabSelectListener {
		public void tabSelect(int which);
	}

}
