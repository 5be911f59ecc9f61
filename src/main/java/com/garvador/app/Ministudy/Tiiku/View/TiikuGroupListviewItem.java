/*
 * Builds one list entry: a title above a grid of group tiles, four to a row. setData(data) reuses
 * existing rows and tiles and makes only the missing ones. setData(index, tile) updates one tile
 * in place, so the full setData must first have built its row. A tile click reports the tile's
 * position through OnTiikuSelectListener, which does nothing until one is set.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Ministudy.Tiiku.Data.TiikuGroupListviewAdapter;
import com.garvador.app.Ministudy.Tiiku.Data.TiikuGroupTitleData;
import com.garvador.app.Tiiku.JC.R;

public class TiikuGroupListviewItem extends LinearLayout {
	/**
	 * Number of tiles per row. Position i goes to row i/4 and column i%4.
	 */
	private int rowTitileCount = 4;
	private TextView title;
	private LinearLayout linearLayout;
	private TiikuGroupListviewAdapter.TiikuListviewItemData itemData;
	private OnTiikuSelectListener onTiikuSelectListener = new OnTiikuSelectListener() {
		@Override
		public void onClickTiiku(int titleIndex) {
		}
	};

	public interface OnTiikuSelectListener {
		public void onClickTiiku(int titleIndex);
	}

	public TiikuGroupListviewItem(Context context) {
		super(context);
		initWidgets();
	}

	public TiikuGroupListviewItem(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initWidgets();
	}

	private void initWidgets() {
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout view = (LinearLayout) View.inflate(getContext(),
				R.layout.tiiku_group_listview_item, null);
		title = (TextView) view.findViewById(R.id.lecture_title_textView);
		linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		// The title and container are taken out of the inflated layout so they can be added to
		// this view, since Android refuses to add a view that already has a parent.
		view.removeAllViews();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int paddingH = getResources().getDimensionPixelSize(
				R.dimen.tiiku_fragment_padding_horizontal);
		// Horizontal padding is used on the left, right and bottom, and none on top.
		setPadding(paddingH, 0, paddingH, paddingH);

		addView(title, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 10, 10, 10);
		addView(linearLayout, layoutParams);
	}

	public void setData(TiikuGroupListviewAdapter.TiikuListviewItemData data) {
		itemData = data;

		title.setText(itemData.title);

		// Hides all rows first, so rows from a longer earlier list stay hidden.
		for (int index = 0; index < linearLayout.getChildCount(); index++) {
			linearLayout.getChildAt(index).setVisibility(View.GONE);
		}

		for (int i = 0; i < itemData.tiikuTitleDatas.size(); i++) {
			TiikuGroupTitleData tiikuTitleData = itemData.tiikuTitleDatas
					.get(i);
			final int index = i;
			// For example, i = 6 goes to row 1 and column 2.
			int nowLinearlayoutIndex = i / rowTitileCount;
			LinearLayout linearLayoutRow = (LinearLayout) linearLayout
					.getChildAt(nowLinearlayoutIndex);
			// A new row gets all four tiles at once. Each is a placeholder with SINGLE_CHOICE data
			// and the finish background and is made invisible, so a row that is only partly filled
			// keeps its spacing.
			if (linearLayoutRow == null) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearLayoutRow = new LinearLayout(getContext());
				linearLayoutRow.setGravity(Gravity.CENTER);
				linearLayout.addView(linearLayoutRow, layoutParams);

				for (int j = 0; j < rowTitileCount; j++) {
					TiikuGroupTitleView tiikuTitleView = new TiikuGroupTitleView(
							getContext());
					layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					int paddingH = getResources()
							.getDimensionPixelSize(
									R.dimen.tiiku_title_margin_horizontal_);
					int paddingV = getResources().getDimensionPixelSize(
							R.dimen.tiiku_title_margin_vertical);

					layoutParams.topMargin = paddingV;
					layoutParams.bottomMargin = paddingV;
					layoutParams.leftMargin = paddingH;
					layoutParams.rightMargin = paddingH;

					tiikuTitleView.setLayoutParams(layoutParams);
					linearLayoutRow.addView(tiikuTitleView, j);

					TiikuGroupTitleData tiikuGroupTitleData = new TiikuGroupTitleData();
					tiikuGroupTitleData.category = TiikuGroupTitleData.TIIKU_CATEGORY.SINGLE_CHOICE;
					tiikuGroupTitleData.backgroundRes = R.drawable.tiiku_title_finish;

					tiikuTitleView.setData(tiikuGroupTitleData);
					tiikuTitleView.setVisibility(INVISIBLE);
				}
			} else if (i % rowTitileCount == 0) {
				linearLayoutRow.setVisibility(VISIBLE);
				for (int j = 0; j < linearLayoutRow.getChildCount(); j++) {
					linearLayoutRow.getChildAt(j).setVisibility(INVISIBLE);
				}
			}
			int nowTitleViewIndex = i % rowTitileCount;
			TiikuGroupTitleView tiikuTitleView = (TiikuGroupTitleView) linearLayoutRow
					.getChildAt(nowTitleViewIndex);

			// A null entry leaves its slot invisible and attaches no new click listener.
			if (tiikuTitleData != null) {
				tiikuTitleView.setVisibility(VISIBLE);
				tiikuTitleView.setData(tiikuTitleData);
				OnClickListener onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// index is the tile's position in tiikuTitleDatas. The listener field is
						// read when the tile is clicked.
						onTiikuSelectListener.onClickTiiku(index);
					}
				};
				tiikuTitleView.setOnClickListener(onClickListener);
			}
		}
	}

	/**
	 * Finds the tile at the same row and column as the full setData. Index 5 gives row 1 and
	 * column 1. This version attaches no click listener, and a null tile leaves the slot as it
	 * was.
	 */
	public void setData(int index, TiikuGroupTitleData tiikuTitleData) {
		int nowLinearlayoutIndex = index / rowTitileCount;
		LinearLayout linearLayoutRow = (LinearLayout) linearLayout
				.getChildAt(nowLinearlayoutIndex);
		int nowTitleViewIndex = index % rowTitileCount;
		TiikuGroupTitleView tiikuTitleView = (TiikuGroupTitleView) linearLayoutRow
				.getChildAt(nowTitleViewIndex);

		if (tiikuTitleData != null) {
			tiikuTitleView.setVisibility(VISIBLE);
			tiikuTitleView.setData(tiikuTitleData);
		}

	}

	public void setOnTiikuSelectListener(
			OnTiikuSelectListener onTiikuSelectListener) {
		this.onTiikuSelectListener = onTiikuSelectListener;
	}
}
