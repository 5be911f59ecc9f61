/*
 * Shows one sub-category's name and a price line whose first price is struck through. setData
 * fills both from a BuyCellData. Picking a tab maps its index through months, recomputes the two
 * prices for that period, redraws the line and calls the OnPriceChangeListener, so setData must
 * run before any tab change.
 */
package com.garvador.app.Ministudy.UserCenter.Buy.View;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Ministudy.UserCenter.Buy.Data.BuyCellData;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Widget.Tab.TabEx;

public class BuyCellView extends LinearLayout {

	private TabEx tabEx;
	private TextView textViewSinglePrice, textViewName;
	/**
	 * Maps tab index to month count: tab 1 gives 1 month and tab 4 gives 12, so no more than five
	 * tabs can be indexed.
	 */
	private int[] months = { 0, 1, 3, 6, 12 };
	private BuyCellData buyCellData;
	/**
	 * The no-op default lets onTabChange call the listener without a null check.
	 */
	private OnPriceChangeListener onPriceChangeListener = new OnPriceChangeListener() {

		@Override
		public void onPriceChange() {

		}
	};

	public BuyCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initWidgets must come first, because the listener hooks onto the tabEx it creates;
		// setTabed(1) therefore runs before any listener is attached.
		initWidgets();
		initWidgetsListener();
	}

	public BuyCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
		initWidgetsListener();
	}

	public BuyCellView(Context context) {
		super(context);
		initWidgets();
		initWidgetsListener();
	}

	private void initWidgets() {
		View view = View.inflate(getContext(), R.layout.view_user_center_buy_select_time_length, null);
		tabEx = (TabEx) view.findViewById(R.id.user_center_buy_tab_select_length);
		tabEx.setDatas(getResources().getStringArray(R.array.string_user_center_buy_time_length));
		textViewSinglePrice = (TextView) view.findViewById(R.id.textView_VIP_2);
		textViewName = (TextView) view.findViewById(R.id.user_center_buy_textView_sub_category_name);
		// select 1 month default
		tabEx.setTabed(1);

		// The layout is inflated with a null root, so its own root params are dropped; these give
		// it full width and content height.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, layoutParams);
	}

	private void initWidgetsListener() {
		tabEx.setOnTabChangeListener(new TabEx.OnTabChangeListener() {

			@Override
			public void onTabChange(int newPage, int oldPage) {
				SpannableString spannableString = getDiscountPerice(buyCellData.getRealPlace(months[newPage]), buyCellData.getDiscountPrice(months[newPage]));
				textViewSinglePrice.setText(spannableString);
				onPriceChangeListener.onPriceChange();
			}
		});
	}

	public void setData(BuyCellData buyCellData_) {
		buyCellData = buyCellData_;
		textViewName.setText(buyCellData.subCategory);
		textViewSinglePrice.setText(getContext().getString(R.string.string_user_center_buy_yuan).replace("*", "" + buyCellData_.getTotalPrice()));

		SpannableString spannableString = getDiscountPerice(buyCellData_.getRealPlace(), buyCellData_.getTotalPrice());
		textViewSinglePrice.setText(spannableString);
	}

	private SpannableString getDiscountPerice(float price, float discardPriced) {

		String text = getContext().getString(R.string.string_user_center_buy_yuan_discard);
		// The pattern [*] matches a literal asterisk, so the first one gets price and the next
		// gets discardPriced; for example, 4.99f prints as 4.99.
		text = text.replaceFirst("[*]", "" + price);
		text = text.replaceFirst("[*]", "" + discardPriced);

		SpannableString sp;
		if (price < 0.01f) {
			// no original price, show nothing
			sp = new SpannableString("");
		} else {
			// strike through the original price
			sp = new SpannableString(text);
			// This strikes everything before the first space, so the formatted text must contain a
			// space after the first price, or indexOf gives -1 and setSpan throws.
			sp.setSpan(new StrikethroughSpan(), 0, text.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return sp;
	}

	public void setOnPriceChangeListener(OnPriceChangeListener onPriceChangeListener) {
		this.onPriceChangeListener = onPriceChangeListener;
	}

	public static interface OnPriceChangeListener {
		void onPriceChange();
	}
}
