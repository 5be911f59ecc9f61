/*
 * Shows a slide-down answer card: one button per question, laid out five to a row and coloured by
 * the question's status, plus a star summary once no question is left unanswered. setTiikuData
 * builds or reuses the rows and buttons and, in normal mode, sets the stars, the title and the
 * action buttons. The panel is hidden by a negative top margin: setMarginTop records the height
 * and hides it, drag moves it, and openTiikuCard and closeTiikuCard snap it open or shut. Card
 * clicks and the three action buttons are passed to an OnTiikuCardSelectListener, which does
 * nothing until one is set. The mode from initShow decides whether setTiikuData works out stars.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData;
import com.garvador.app.Widget.TiikuCardActivity.R;

import java.util.ArrayList;

public class TiikuCardView extends LinearLayout implements OnClickListener {
	public enum SHOW_MODE {
		SHOW_MODE_NORMAL, SHOW_MODE_ERROR, SHOW_MODE_MARK
	};

	/**
	 * Height of the panel in pixels, set by setMarginTop. Until that call it is 0, so
	 * closeTiikuCard and drag's lower limit give a margin of 0 and do not hide anything.
	 */
	private int height = 0;

	private StarView starView;
	private Button buttonBackToTiiku;
	private Button buttonShowError;
	private Button buttonShowNextGroup;
	private LinearLayout linearLayoutStar;
	private TextView textViewStarTitle;
	private LinearLayout linearLayoutTiikuCard;
	private ArrayList<TiikuCardData> tiikuCardDatas;
	private LinearLayout linearLayoutTiiku;

	/**
	 * Read by setTiikuData; only SHOW_MODE_NORMAL leads to the star summary and the switching of
	 * the action buttons.
	 */
	private SHOW_MODE showMode = SHOW_MODE.SHOW_MODE_NORMAL;

	/**
	 * Each of the three button listeners reads onTiikuCardSelectListener when clicked, not when
	 * created, so a listener set later is still reached.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onTiikuCardSelectListener.onTiikuCardBack();
		}
	};

	private OnClickListener onClickListenerRedoError = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onTiikuCardSelectListener.onRedoError();
		}
	};

	public OnClickListener onClickListenerNextGroup = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onTiikuCardSelectListener.onDoNextGroup();
		}
	};

	public interface OnTiikuCardSelectListener {
		public void onTiikuCardSelect(int index);

		public void onTiikuCardBack();

		public void onDoNextGroup();

		public void onRedoError();
	}

	/**
	 * This no-op default lets clicks that happen before setOnTiikuCardSelectListener run without a
	 * null listener.
	 */
	private OnTiikuCardSelectListener onTiikuCardSelectListener = new OnTiikuCardSelectListener() {
		@Override
		public void onTiikuCardSelect(int index) {

		}

		@Override
		public void onTiikuCardBack() {

		}

		@Override
		public void onDoNextGroup() {
		}

		@Override
		public void onRedoError() {
		}
	};

	/**
	 * initWidgets must run first, because the other two steps use the views it looks up.
	 */
	public TiikuCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
		initWidgetsData();
		initWidgetsListener();
	}

	private void initWidgets() {
		// The layout is inflated with no parent and then added to this view at full size on both
		// axes.
		View view = View.inflate(getContext(), R.layout.view_tiiku_card, null);
		linearLayoutTiikuCard = (LinearLayout) view
				.findViewById(R.id.linearlayout_tiiku_card);
		buttonBackToTiiku = (Button) view
				.findViewById(R.id.tiiku_button_back_to_tiiku);
		buttonShowError = (Button) view
				.findViewById(R.id.tiiku_card_button_redo_error);
		buttonShowNextGroup = (Button) view
				.findViewById(R.id.tiiku_card_button_do_next_group);
		linearLayoutStar = (LinearLayout) view
				.findViewById(R.id.tiiku_linearLayout_star);

		linearLayoutTiiku = (LinearLayout) view
				.findViewById(R.id.linearlayout_tiiku);

		// The action buttons and both sections start hidden. setTiikuData, setMarginTop and
		// initShow show them when needed.
		buttonBackToTiiku.setVisibility(View.GONE);
		buttonShowError.setVisibility(View.GONE);
		buttonShowNextGroup.setVisibility(View.GONE);

		linearLayoutStar.setVisibility(View.GONE);

		linearLayoutTiiku.setVisibility(View.GONE);

		textViewStarTitle = (TextView) view
				.findViewById(R.id.tiiku_textView_star_title);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		starView = (StarView) view.findViewById(R.id.starView);

		addView(view, layoutParams);
	}

	private void initWidgetsListener() {
		buttonBackToTiiku.setOnClickListener(onClickListener);
		buttonShowError.setOnClickListener(onClickListenerRedoError);
		buttonShowNextGroup.setOnClickListener(onClickListenerNextGroup);
	}

	private void initWidgetsData() {
		linearLayoutTiikuCard.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Counts questions by status while it fills the cards. NORMAL counts as unfinished, RIGHT
	 * counts as right, and WRONG and null entries count as neither.
	 */
	public void setTiikuData(ArrayList<TiikuCardData> tiikuCardDatas) {
		this.tiikuCardDatas = tiikuCardDatas;
		buttonBackToTiiku.setVisibility(View.VISIBLE);
		int rightCount = 0;
		int unFinish = 0;
		// One more row than size/5. Twelve items give 3 rows (5, 5, 2); ten give 3 rows with the
		// last one empty; an empty list gives 1 empty row.
		int row = tiikuCardDatas.size() / 5 + 1;
		// Hides every existing row first, so rows left over from a longer earlier list stay
		// hidden.
		for (int i = 0; i < linearLayoutTiikuCard.getChildCount(); i++) {
			LinearLayout cardLinearLayout = (LinearLayout) linearLayoutTiikuCard
					.getChildAt(i);
			cardLinearLayout.setVisibility(View.GONE);
		}

		for (int i = 0; i < row; i++) {
			LinearLayout cardLinearLayout = (LinearLayout) linearLayoutTiikuCard
					.getChildAt(i);
			// Rows are made only when missing. A reused row is shown again and all its buttons are
			// set to INVISIBLE, so slots past the end of the list show no old card.
			if (cardLinearLayout == null) {
				cardLinearLayout = new LinearLayout(getContext());
				linearLayoutTiikuCard.addView(cardLinearLayout, i);
			} else {
				cardLinearLayout.setVisibility(View.VISIBLE);
				for (int card_i = 0; card_i < cardLinearLayout.getChildCount(); card_i++) {
					Button button = (Button) cardLinearLayout
							.getChildAt(card_i);
					button.setVisibility(View.INVISIBLE);
				}
			}

			// Each row holds five buttons with weight 1 each, so they share the row width equally.
			for (int j = 0; j < 5; j++) {
				Button button = (Button) cardLinearLayout.getChildAt(j);
				if (button == null) {
					button = new Button(getContext());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					int marginV = getResources().getDimensionPixelSize(
							R.dimen.tiiku_card_margin_vertical);
					int marginH = getResources().getDimensionPixelSize(
							R.dimen.tiiku_card_margin_horizontal);

					layoutParams.height = getResources().getDimensionPixelSize(
							R.dimen.tiiku_card_height);
					layoutParams.weight = 1;

					layoutParams.topMargin = marginV;
					layoutParams.bottomMargin = marginV;
					layoutParams.leftMargin = marginH;
					layoutParams.rightMargin = marginH;
					cardLinearLayout.addView(button, layoutParams);
					// INVISIBLE rather than GONE keeps the empty slots taking space, so the
					// buttons in a short last row stay as wide as the others.
					button.setVisibility(View.INVISIBLE);
					button.setTextSize(14);
					button.setPadding(0, 0, 0, 0);
					button.setOnClickListener(this);
				}
				// For example, row 2, column 1 gives index 11. Its label replaces "*" in the
				// string resource with 12, and its tag holds 11.
				int index = i * 5 + j;
				if (index < this.tiikuCardDatas.size()) {
					button.setVisibility(View.VISIBLE);
					button.setText(getResources().getString(
							R.string.string_tiiku_card_index)
							.replace("*", "" + (index + 1)));
					button.setTag(index);
					TiikuCardData tiikuCardData = this.tiikuCardDatas.get(index);
					// A null entry still shows a labelled button, but the background and text
					// colour are left as they were. A reused button may therefore keep its
					// previous look.
					if (tiikuCardData != null) {
						switch (tiikuCardData.tiikuStatu) {
						case NORMAL:
							unFinish++;
							button.setBackgroundResource(R.drawable.tiiku_card_normal_selector);
							button.setTextColor(getResources().getColor(
									R.color.tiiku_card_text_color_normal));

							break;
						case RIGHT:
							rightCount++;
							button.setBackgroundResource(R.drawable.tiiku_card_right_selector);
							button.setTextColor(getResources().getColor(
									R.color.tiiku_card_text_color_show));

							break;
						case WRONG:
							button.setBackgroundResource(R.drawable.tiiku_card_wrong_selector);
							button.setTextColor(getResources().getColor(
									R.color.tiiku_card_text_color_show));

							break;

						default:
							break;
						}
					}
				}
			}
		}
		if (showMode.equals(SHOW_MODE.SHOW_MODE_NORMAL)) {
			if (unFinish == 0) {// 對答案，才可以顯示星星
				// Score is rightCount divided by size/3, with the divisor raised to at least 1.
				// With 9 questions and 7 right the score is 7/3 = 2, giving two stars. With 2
				// questions the divisor is 1, so the score equals rightCount. An empty list scores
				// 0 and gets one star.
				int start = rightCount
						/ (tiikuCardDatas.size() / 3 == 0 ? 1 : tiikuCardDatas
								.size() / 3);
				starView.setVisibility(View.VISIBLE);
				// Scores 1 and 2 both give two stars. A score above 3 (possible when the size is
				// not a multiple of 3, e.g. 5 right of 5 gives 5) gives three stars, as on the tile.
				switch (start) {
				case 0:
					starView.setStar(1);
					break;

				case 1:
					starView.setStar(2);
					break;

				case 2:
					starView.setStar(2);
					break;

				default:
					starView.setStar(3);
					break;

				}
				textViewStarTitle.setText(R.string.string_tiiku_card_title_star);
				// Redo-error is offered only below three stars.
				if (start >= 3) {
					buttonShowError.setVisibility(View.GONE);
				} else {
					buttonShowError.setVisibility(View.VISIBLE);
				}
				buttonShowNextGroup.setVisibility(View.VISIBLE);
				buttonBackToTiiku.setVisibility(View.GONE);
			} else {
				// Replaces "*" with the number of unanswered questions. Only the back button stays
				// visible.
				textViewStarTitle.setText(getResources().getString(
						R.string.string_tiiku_card_title_unfinish)
						.replace("*", new StringBuilder().append(unFinish)
								.toString()));

				buttonShowError.setVisibility(View.GONE);
				buttonShowNextGroup.setVisibility(View.GONE);
				buttonBackToTiiku.setVisibility(View.VISIBLE);
				starView.setVisibility(View.GONE);
			}
		}

	}

	public void setOnTiikuCardSelectListener(
			OnTiikuCardSelectListener onTiikuCardSelectListener) {
		this.onTiikuCardSelectListener = onTiikuCardSelectListener;
	}

	@Override
	public void onClick(View v) {
		// Only the card buttons use this listener, and each one has its zero-based index as its
		// tag from setTiikuData.
		Integer index = (Integer) v.getTag();
		onTiikuCardSelectListener.onTiikuCardSelect(index);
	}

	/**
	 * Sets the panel height to the given value and its top margin to minus that value, so the
	 * panel sits fully above its slot. This must run before drag or closeTiikuCard can hide it.
	 */
	public void setMarginTop(int height) {
		this.height = height;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.height = height;
		layoutParams.topMargin = -height;
		setLayoutParams(layoutParams);
		linearLayoutStar.setVisibility(View.VISIBLE);
		linearLayoutTiiku.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves the panel by length pixels. For example, with height 600 and margin -500, a drag of
	 * -200 would give -700, so it is held at -600. There is no upper limit.
	 */
	public void drag(int length) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		int topMargin = layoutParams.topMargin + length;
		if (topMargin < -height) {
			layoutParams.topMargin = -height;
		} else {
			layoutParams.topMargin = topMargin;
		}
		setLayoutParams(layoutParams);
	}

	/**
	 * In error or mark mode the star section and both action buttons are hidden and only back is
	 * shown. Normal mode only reveals the sections and leaves the buttons to setTiikuData.
	 */
	public void initShow(SHOW_MODE showMode) {
		this.showMode = showMode;
		if (showMode.equals(SHOW_MODE.SHOW_MODE_NORMAL)) {
			linearLayoutStar.setVisibility(View.VISIBLE);

			linearLayoutTiiku.setVisibility(View.VISIBLE);

		}
		if (showMode.equals(SHOW_MODE.SHOW_MODE_ERROR)
				|| showMode.equals(SHOW_MODE.SHOW_MODE_MARK)) {
			linearLayoutStar.setVisibility(View.GONE);
			buttonShowError.setVisibility(View.GONE);
			buttonShowNextGroup.setVisibility(View.GONE);
			buttonBackToTiiku.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the cards before opening, so the star summary reflects the new data.
	 */
	public void openTiikuCard(ArrayList<TiikuCardData> tiikuCardDatas) {
		setTiikuData(tiikuCardDatas);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = 0;
		setLayoutParams(layoutParams);
		buttonBackToTiiku.setText(R.string.string_tiiku_card_back_string);
	}

	public void openTiikuCard() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = 0;
		setLayoutParams(layoutParams);
		buttonBackToTiiku.setText(R.string.string_tiiku_card_back_string);
	}

	/**
	 * Hides the panel again. The same back button now shows the "show" label but still calls
	 * onTiikuCardBack.
	 */
	public void closeTiikuCard() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = -height;
		setLayoutParams(layoutParams);
		buttonBackToTiiku.setText(R.string.string_tiiku_card_show_string);
	}
}
