/*
 * A ListView that shows TiikuItemData rows through a private adapter, which builds or reuses one
 * TiikuItemView per row. The adapter reads the itemDatas field directly, so setDatas and
 * refreshDatas replace that field and then attach or notify the adapter. Row clicks reach the
 * OnTiikuSelectListener only after setListviewListener has been called. A do-nothing listener is
 * installed by default, so a click before setOnTiikuSelectListener does nothing.
 */
package com.garvador.app.Widget.Tiikulistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class TiikuListview extends ListView {

	public TiikuListview(Context context) {
		super(context);

		initDatas();
		initWidgets();
		initWidgetDatas();
		initWidgetsListener();
	}

	public TiikuListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatas();
		initWidgets();
		initWidgetDatas();
		initWidgetsListener();
	}

	public TiikuListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initDatas();
		initWidgets();
		initWidgetDatas();
		initWidgetsListener();
	}

	private void initDatas() {

	}

	private void initWidgets() {
		this.setDividerHeight(2);
		this.setCacheColorHint(Color.TRANSPARENT);
	}

	private void initWidgetDatas() {

	}

	private void initWidgetsListener() {

	}

	/**
	 * This always creates and attaches a new adapter, whereas refreshDatas reuses an existing one
	 * and only notifies it.
	 */
	public void setDatas(ArrayList<TiikuItemData> itemDatas) {
		this.itemDatas = itemDatas;

		listviewAdapter = new ListviewAdapter();
		this.setAdapter(listviewAdapter);
	}

	public void refreshDatas(ArrayList<TiikuItemData> itemDatas) {
		this.itemDatas = itemDatas;

		if (listviewAdapter != null) {
			listviewAdapter.notifyDataSetChanged();
		} else {
			listviewAdapter = new ListviewAdapter();
			this.setAdapter(listviewAdapter);
		}
	}

	public void setListviewListener() {
		OnItemClickListener itemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the row position is passed on; the listener field is read at click time, so
				// a later setOnTiikuSelectListener still takes effect.
				onTiikuSelectListener.onTiikuSelect(position);
			}
		};

		this.setOnItemClickListener(itemClickListener);
	}

	public void setOnTiikuSelectListener(
			OnTiikuSelectListener onTiikuSelectListener) {
		this.onTiikuSelectListener = onTiikuSelectListener;
	}

	public interface OnTiikuSelectListener {
		public void onTiikuSelect(int position);
	}

	private class ListviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemDatas.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself, not the row's data object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TiikuItemView itemView;
			// Recycled rows are always TiikuItemView instances because this adapter creates no
			// other kind, and setDatas resets every shown value for the new row.
			if (convertView == null) {
				convertView = itemView = new TiikuItemView(getContext());
			} else {
				itemView = (TiikuItemView) convertView;
			}

			TiikuItemData itemData = itemDatas.get(position);
			itemView.setDatas(itemData.progress, itemData.count, itemData.name,
					itemData.year);

			return convertView;
		}

	}

	private ListviewAdapter listviewAdapter;
	/**
	 * The list starts empty, so getCount is 0 until data arrives; getCount calls size() on this
	 * field, so it must not be null while an adapter is attached.
	 */
	private ArrayList<TiikuItemData> itemDatas = new ArrayList<TiikuItemData>();
	private OnTiikuSelectListener onTiikuSelectListener = new OnTiikuSelectListener() {

		@Override
		public void onTiikuSelect(int position) {

		}
	};
}
