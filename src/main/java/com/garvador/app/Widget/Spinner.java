/*
 * Turns a Button into a drop-down: a click shows a PopupMenu under the button, and picking an item
 * sets the button text, stores the item's position and passes text and id to the item listener.
 * getCurrentSelectItemText reads the button text back, so it reflects both picks and
 * setCurrentSelectIndex.
 */
package com.garvador.app.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

public class Spinner extends Button implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	private OnClickListener m_SpinnerOnClickListener= null;
	private OnItemSelectedListener m_ItemSelectedListener	= null;  
	private int m_CurrentSelectIndex 						= 0; 
	private PopupMenu m_PopupMenu 							= null;
	
	public static interface OnItemSelectedListener { 
		public void onItemSelected(String text, int id);
	} 
	
	public Spinner(Context context) {
		super(context); 
		init();
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Spinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	protected void init() { 
		m_PopupMenu = new PopupMenu(getContext());
		m_PopupMenu.setOnMenuItemClickListener(this);
		setOnClickListener(this);
	}
	
	/**
	 * Null or empty input returns false with no change; otherwise each id is the item's list
	 * position plus one, so items A and B get ids 1 and 2.
	 */
	public boolean addMenuItems(ArrayList<String> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		for (int i=0; i<items.size();i++) {
			addMenuItem(items.get(i), i + 1); 
		}
		return true;
	}
	
	public void addMenuItem(String text, int id) {
		m_PopupMenu.addMenuItem(text, id);
	}
	
	public void clearMenuItems() {
		m_PopupMenu.clearMenuItems();
	}
	
	@Override
	public void onClick(View v) {  
		if (m_SpinnerOnClickListener != null) {
			m_SpinnerOnClickListener.onClick(this);
		}
		m_PopupMenu.setWidth(getWidth());
		int height = m_PopupMenu.getMenuHeight();
		int max_height = getResources().getDimensionPixelSize(R.dimen.max_popmenu_height);
		if (height>=max_height) {
			m_PopupMenu.setHeight(max_height);
		}else {
			m_PopupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		} 
		m_PopupMenu.showAsDropDown(this);
	}
 
	@Override
	public void onMenuItemClicked(String text, int id, int position) {
		setText(text);
		m_CurrentSelectIndex = position;
		if (m_ItemSelectedListener != null)
			m_ItemSelectedListener.onItemSelected(text, id);
	}
	
	/**
	 * Out-of-range indexes store -1 and blank the text; neither branch calls the item listener.
	 */
	public void setCurrentSelectIndex(int index) {
		if (index < m_PopupMenu.getMenuItemCount() && index >= 0) {
			m_CurrentSelectIndex = index;
			setText(m_PopupMenu.getMenuItemText(index));
		}else {
			m_CurrentSelectIndex = -1;
			setText("");
		}
	}
	
	public int getCurrentSelectIndex() {
		return m_CurrentSelectIndex;
	}
	
	public String getCurrentSelectItemText() {
		return getText().toString();
	}
	
	public void setOnSpinnerClickListener(OnClickListener l) {
		m_SpinnerOnClickListener = l;
	} 
	
	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		m_ItemSelectedListener = l;
	}
}
