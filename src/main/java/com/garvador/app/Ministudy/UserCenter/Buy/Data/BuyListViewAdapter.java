/*
 * Adapter for the purchase list: one BuyCellView per subject, created when the data is set and
 * kept for the adapter's lifetime. Each cell reports price changes to a shared listener, which
 * sums every row's price in cents and passes the total to the outside listener. The three getBuy…
 * methods join the ids, day counts and names of rows with at least one month bought, all in the
 * same row order.
 */
package com.garvador.app.Ministudy.UserCenter.Buy.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvador.app.Ministudy.UserCenter.Buy.View.BuyCellView;

import java.util.ArrayList;

/**
 * 购买列表（每个科目一行BuyCellView），汇总总价
 */
public class BuyListViewAdapter extends BaseAdapter {

	public static interface OnTotalPriceChangeListener {
		void onPriceChange(float newTotalPrice);
	}

	private Context context;
	private ArrayList<BuyCellData> datas = new ArrayList<BuyCellData>();
	//每行一个View，不复用（各行的档次选择保存在View里）
	private ArrayList<BuyCellView> views = new ArrayList<BuyCellView>();
	private OnTotalPriceChangeListener onTotalPriceChangeListener;

	/**
	 * Any cell's change recomputes the whole total over all rows instead of adjusting it.
	 */
	private BuyCellView.OnPriceChangeListener onPriceChangeListener = new BuyCellView.OnPriceChangeListener() {
		@Override
		public void onPriceChange() {
			notifyTotalPrice();
		}
	};

	public BuyListViewAdapter(Context context) {
		this.context = context;
	}

	public void setOnPriceChangeListener(OnTotalPriceChangeListener listener) {
		onTotalPriceChangeListener = listener;
	}

	/**
	 * The list of views is rebuilt in the same order as datas, so views.get(i) shows datas.get(i).
	 * The total is reported at once, as 0 for an empty list.
	 */
	public void setDatas(ArrayList<BuyCellData> datas) {
		this.datas = datas;
		views.clear();
		for (int i = 0; i < datas.size(); ++i) {
			BuyCellView view = new BuyCellView(context);
			view.setData(datas.get(i));
			view.setOnPriceChangeListener(onPriceChangeListener);
			views.add(view);
		}
		notifyDataSetChanged();
		notifyTotalPrice();
	}

	private void notifyTotalPrice() {
		//按分累加，避免浮点误差
		int cents = 0;
		// Example: rows priced 9.9 and 19.9 give 990 + 1990 = 2980 cents, reported as 29.8.
		for (BuyCellData data : datas)
			cents += Math.round(data.getTotalPrice() * 100);
		// Without a listener the sum is computed and dropped.
		if (onTotalPriceChangeListener != null)
			onTotalPriceChangeListener.onPriceChange(cents / 100f);
	}

	/**
	 * 购买的科目id（用,隔开）
	 */
	public String getBuySubCategoryIds() {
		StringBuilder builder = new StringBuilder();
		// Rows with 0 months are skipped. With rows A (2 months), B (0) and C (1), the result is
		// A's id, a comma, then C's id.
		for (BuyCellData data : datas)
			if (data.getBuyMonths() > 0)
				builder.append(builder.length() > 0 ? "," : "").append(data.subCategoryId);
		return builder.toString();
	}

	/**
	 * 每科的购买天数（用,隔开）
	 */
	public String getBuyDayCounts() {
		StringBuilder builder = new StringBuilder();
		for (BuyCellData data : datas)
			if (data.getBuyMonths() > 0)
				builder.append(builder.length() > 0 ? "," : "").append(data.getBuyDayCount());
		return builder.toString();
	}

	/**
	 * 购买的科目名称（支付时的商品名称）
	 */
	public String getBuySubCategories() {
		StringBuilder builder = new StringBuilder();
		for (BuyCellData data : datas)
			if (data.getBuyMonths() > 0)
				builder.append(builder.length() > 0 ? "," : "").append(data.subCategory);
		return builder.toString();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Ignoring the view type keeps the ListView from recycling these stateful cells into other
		// positions.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never used, because each position always returns its own view.
		return views.get(position);
	}
}
