/*
 * Shows a popup menu of text items inside an arrow-drawing container and points the arrow at
 * whatever opened it. addMenuItem stores each item in the inner adapter and resizes the window by
 * measuring every row. Both show methods first call the PopupWindow version, then read on-screen
 * positions to pick the arrow's direction and offset. Tapping a row dismisses the popup and passes
 * that item's text and id to the listener, if one is set.
 */
package com.garvador.app.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class PopupMenuWithArrow extends PopupWindow implements AdapterView.OnItemClickListener
{
	private Context m_Context = null;
	private ArrowLinearLayout m_ArrowContainer = null;
	private MenuItemAdapter m_ListAdapter = null;
	private ListView m_MenuList = null;
	/**
	 * Stays null until setOnMenuItemClickListener is called; until then a tap only dismisses the
	 * popup.
	 */
	private OnMenuItemClickListener m_Listener = null;

	public interface OnMenuItemClickListener
	{
		public void onMenuItemClicked(String itemText, int itemId);
	}

	public PopupMenuWithArrow(Context context)
	{
		super(context);
		init(context);
	}

	/**
	 * The container's top padding of 20 matches the arrow height of 20 that both show methods set.
	 * getMenuHeight also counts this padding.
	 */
	protected void init(Context context)
	{
		m_Context = context;
		m_MenuList = new ListView(context);
		m_ListAdapter = new MenuItemAdapter();

		m_MenuList.setDivider(new ColorDrawable(Color.LTGRAY));
		m_MenuList.setDividerHeight(1);
		m_MenuList.setCacheColorHint(Color.TRANSPARENT);
		m_MenuList.setOnItemClickListener(this);
		m_MenuList.setAdapter(m_ListAdapter);
		m_MenuList.setSelector(R.drawable.list_selector_holo_light);
		m_MenuList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		m_ArrowContainer = new ArrowLinearLayout(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		m_ArrowContainer.setLayoutParams(p);
		m_ArrowContainer.setPadding(2, 20, 2, 2);
		m_ArrowContainer.addView(m_MenuList);

		// Placeholder arrow settings; every show call overwrites the direction, border width,
		// height and position.
		m_ArrowContainer.setArrowPosition(100);
		m_ArrowContainer.setDirection(ArrowLinearLayout.TOP);
		m_ArrowContainer.setArrowFillColor(0xffeeeeee);
		m_ArrowContainer.setBorderColor(Color.LTGRAY);
		m_ArrowContainer.setInnerBackgroundColor(0xffeeeeee);
		m_ArrowContainer.setBackgroundColor(Color.TRANSPARENT);

		setContentView(m_ArrowContainer);
		setFocusable(true);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Gives the window a non-null background, which PopupWindow needs on older platforms
		// before outside touches and the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable());
	}
	
	/**
	 * Takes x and y as the anchor's screen point and width as the anchor's width, since no anchor
	 * view is passed. Positions are read after super.showAtLocation has attached the window.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, int width)
	{
		super.showAtLocation(parent, gravity, x, y);
		int location_anchor[] = {x, y};
		int location_content[] = new int[2];
		
		m_ArrowContainer.getLocationOnScreen(location_content);
		WindowManager wm =
				(WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		
		// BOTTOM is used only when the window reports itself above the anchor and the
		// anchor's y lies below the content's top on screen; every other case falls back to
		// TOP.
		if (isAboveAnchor() && (location_anchor[1] > location_content[1]))
		{
			// popup was placed above the anchor
			m_ArrowContainer.setDirection(ArrowLinearLayout.BOTTOM);
			m_ArrowContainer.setBorderWidth(2);
			m_ArrowContainer.setArrowHeight(20);
		}
		else
		{
			m_ArrowContainer.setDirection(ArrowLinearLayout.TOP);
			m_ArrowContainer.setBorderWidth(2);
			m_ArrowContainer.setArrowHeight(20);
		}
		
		// With a display 1080 wide, x = 800 and a 400-wide menu, 1200 is not below 1080. The arrow
		// then moves right by the overflow, 400 - 280 = 120, giving width/2 + 120.
		int menuWidth = getMenuWidth(d.getWidth());
		if (location_anchor[0] + menuWidth < d.getWidth())
		{
			m_ArrowContainer.setArrowPosition(width / 2);
		}
		else
		{
			m_ArrowContainer.setArrowPosition(width / 2 + (menuWidth - (d.getWidth() - location_anchor[0])));
		}
	}

	/**
	 * Works the same way as showAtLocation, except that the anchor's position and width come from
	 * the real anchor view.
	 */
	@Override
	public void showAsDropDown(View anchor)
	{
		super.showAsDropDown(anchor);
		int location_anchor[] = new int[2];
		int location_content[] = new int[2];
		
		anchor.getLocationOnScreen(location_anchor);
		m_ArrowContainer.getLocationOnScreen(location_content);
		WindowManager wm =
				(WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		
		if (isAboveAnchor() && (location_anchor[1] > location_content[1]))
		{
			// popup was placed above the anchor
			m_ArrowContainer.setDirection(ArrowLinearLayout.BOTTOM);
			m_ArrowContainer.setBorderWidth(2);
			m_ArrowContainer.setArrowHeight(20);
		}
		else
		{
			m_ArrowContainer.setDirection(ArrowLinearLayout.TOP);
			m_ArrowContainer.setBorderWidth(2);
			m_ArrowContainer.setArrowHeight(20);
		}
		
		// Same overflow rule as showAtLocation, measured from the anchor's on-screen x.
		int menuWidth = getMenuWidth(d.getWidth());
		if (location_anchor[0] + menuWidth < d.getWidth())
		{
			m_ArrowContainer.setArrowPosition(anchor.getWidth() / 2);
		}
		else
		{
			m_ArrowContainer.setArrowPosition(anchor.getWidth() / 2 + (menuWidth - (d.getWidth() - location_anchor[0])));
		}
	}
	
	protected int getMenuWidth(int displayWidth)
	{
		// The window width stays WRAP_CONTENT (a negative constant) unless setWidth is called with a
		// size; the content is then measured as the window lays it out, at most the display's width.
		if (getWidth() >= 0)
		{
			return getWidth();
		}
		// Passing 0 as the height spec means UNSPECIFIED with no size limit, so only the width is
		// limited.
		m_ArrowContainer.measure(View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.AT_MOST), 0);
		return m_ArrowContainer.getMeasuredWidth();
	}

	/**
	 * Adds up the row heights, one divider between each pair of rows, and the container's vertical
	 * padding. Three 48-pixel rows give 144 + 2 + 2 + 20 = 168. With no rows the divider term is
	 * -1, so the result is 21.
	 */
	protected int getMenuHeight()
	{
		int totalHeight = 0;

		for (int i = 0; i < m_ListAdapter.getCount(); i ++)
		{
			// Passes null as convertView, so each row is inflated fresh and measured without
			// limits, separate from the list's own rows.
			TextView v = (TextView) m_ListAdapter.getView(i, null, m_MenuList);
			v.measure(0, 0);
			totalHeight += v.getMeasuredHeight();
		}
		return totalHeight + m_MenuList.getDividerHeight() * (m_ListAdapter.getCount() - 1) + m_ArrowContainer.getPaddingBottom() + m_ArrowContainer.getPaddingTop();
	}

	public void addMenuItem(String itemText, int id)
	{
		m_ListAdapter.addMenuItem(itemText, id);
		// Recomputes the height on every add, so the window grows as items are added. The notify
		// call then makes the list re-read the adapter.
		setHeight(getMenuHeight());
		m_ListAdapter.notifyDataSetChanged();
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener)
	{
		m_Listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The popup is dismissed before the listener runs, so the callback sees it already closed.
		dismiss();
		if (m_Listener != null)
		{
			// The position is used directly as the index into the adapter's items, in the order
			// they were added.
			MenuItem i = m_ListAdapter.getMenuItem(position);
			m_Listener.onMenuItemClicked(i.m_ItemText, i.m_ItemId);
		}
	}

	private class MenuItem
	{
		public String m_ItemText;
		public int m_ItemId;
	}

	private class MenuItemAdapter extends BaseAdapter
	{
		private ArrayList<MenuItem> m_MenuItems = new ArrayList<MenuItem>();
		
		public MenuItemAdapter()
		{
			
		}

		public void addMenuItem(String itemText, int id)
		{
			MenuItem item = new MenuItem();
			item.m_ItemText = itemText;
			item.m_ItemId = id;
			m_MenuItems.add(item);
		}

		public MenuItem getMenuItem(int position)
		{
			return m_MenuItems.get(position);
		}

		@Override
		public int getCount()
		{
			return m_MenuItems.size();
		}

		@Override
		public MenuItem getItem(int position)
		{
			return m_MenuItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView view;
			if (convertView == null)
			{
				// The cast needs popup_menu_item's root to be a TextView. Inflating with a null
				// root drops that root's layout params.
				view = (TextView) LayoutInflater.from(m_Context).inflate(R.layout.popup_menu_item, null);
			}
			else
			{
				view = (TextView)convertView;
			}

			MenuItem i = this.getItem(position);
			// Sets a fixed gray text color on every row, replacing any color the layout gives.
			view.setTextColor(0xff888888);
			view.setText(i.m_ItemText);
			return view;
		}

	}
}
