/*
 * A popup list menu: the ListView inside the PopupWindow is backed by MenuItemAdapter, and
 * addMenuItem and clearMenuItems change its list before notifying it. A click dismisses the window
 * and passes the item's text, caller id and position to the listener. getMenuHeight lets
 * subclasses size the window from the rows' natural heights.
 */
package com.garvador.app.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner的下拉菜单：PopupWindow中的一列菜单项，点击一项后关闭并回调（文字、id、位置）
 */
public class PopupMenu extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context m_Context = null;
	private ListView m_MenuList = null;
	private MenuItemAdapter m_ListAdapter = null;
	private OnMenuItemClickListener m_Listener = null;

	public interface OnMenuItemClickListener {
		public void onMenuItemClicked(String text, int id, int position);
	}

	public PopupMenu(Context context) {
		super(context);
		m_Context = context;
		m_ListAdapter = new MenuItemAdapter();
		m_MenuList = new ListView(context);
		m_MenuList.setDivider(new ColorDrawable(Color.LTGRAY));
		m_MenuList.setDividerHeight(1);
		m_MenuList.setBackgroundColor(0xffeeeeee);
		m_MenuList.setSelector(R.drawable.list_selector_holo_light);
		m_MenuList.setOnItemClickListener(this);
		m_MenuList.setAdapter(m_ListAdapter);
		setContentView(m_MenuList);
		// Focusable, so the popup rather than the window beneath it gets key and touch focus while
		// it is shown.
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable());
	}

	public void addMenuItem(String text, int id) {
		m_ListAdapter.m_MenuItems.add(new MenuItem(text, id));
		m_ListAdapter.notifyDataSetChanged();
	}

	public void clearMenuItems() {
		m_ListAdapter.m_MenuItems.clear();
		m_ListAdapter.notifyDataSetChanged();
	}

	public int getMenuItemCount() {
		return m_ListAdapter.getCount();
	}

	public String getMenuItemText(int index) {
		return m_ListAdapter.getItem(index).m_ItemText;
	}

	/**
	 * 所有菜单项的高度加上分隔线
	 */
	protected int getMenuHeight() {
		int totalHeight = 0;
		for (int i = 0; i < m_ListAdapter.getCount(); i++) {
			// Each row is inflated fresh rather than recycled, and measure(0, 0) passes
			// UNSPECIFIED specs, so the row reports its natural height.
			View v = m_ListAdapter.getView(i, null, m_MenuList);
			v.measure(0, 0);
			totalHeight += v.getMeasuredHeight();
		}
		// Dividers lie only between rows: three 48 px rows with a 1 px divider give 144 + 2 = 146;
		// with no rows, Math.max keeps the divider part at 0.
		return totalHeight + m_MenuList.getDividerHeight() * Math.max(0, m_ListAdapter.getCount() - 1);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		m_Listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The window is dismissed before the callback, so a listener that reopens or refills the
		// menu starts from a closed window; without a listener the click only closes it.
		dismiss();
		if (m_Listener != null) {
			MenuItem item = m_ListAdapter.getItem(position);
			m_Listener.onMenuItemClicked(item.m_ItemText, item.m_ItemId, position);
		}
	}

	private static class MenuItem {
		public String m_ItemText;
		/**
		 * The caller's own id; getItemId returns the position instead, so only onMenuItemClicked
		 * hands this value out.
		 */
		public int m_ItemId;

		public MenuItem(String text, int id) {
			m_ItemText = text;
			m_ItemId = id;
		}
	}

	private class MenuItemAdapter extends BaseAdapter {
		private ArrayList<MenuItem> m_MenuItems = new ArrayList<MenuItem>();

		@Override
		public int getCount() {
			return m_MenuItems.size();
		}

		@Override
		public MenuItem getItem(int position) {
			return m_MenuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; the root of the popup_menu_item layout must be a
			// TextView for both casts to work.
			TextView view = (TextView) convertView;
			if (view == null) {
				// Inflating with a null root drops the root's XML layout parameters, and the
				// ListView supplies its own.
				view = (TextView) LayoutInflater.from(m_Context).inflate(R.layout.popup_menu_item, null);
			}
			view.setText(getItem(position).m_ItemText);
			return view;
		}
	}
}
