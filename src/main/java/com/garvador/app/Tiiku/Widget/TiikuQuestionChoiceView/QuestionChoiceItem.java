/*
 * Row view for one answer choice: it inflates the item layout into itself and shows the choice
 * text with a letter badge drawn by TextDrawable. It picks the background, the text color and a
 * right or wrong icon from the item's ChoiceState. setDefaultTextColor swaps the drawable fields
 * to night versions, and setData reads those fields only when called, so the color has to be set
 * before the data for the night look to show. Row clicks go to an OnItemClickListener that does
 * nothing until one is set.
 */
package com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QuestionChoiceItem extends RelativeLayout {
	public String tag = "QuestionChoiceItem";

	public interface OnItemClickListener {
		public void OnClick(QuestionChoiceItem questionChoiceItem);
	}

	private TextView textView;
	private TextView textViewIcon;

	private int defaultTextColor = Color.BLACK;

	private boolean isThemeDay = true;

	private int tiiku_choice_normal_res = R.drawable.tiiku_choice_normal_selector;
	private int tiiku_choice_selected_res = R.drawable.tiiku_choice_selected;
	private int tiiku_choice_wrong_res = R.drawable.tiiku_choice_wrong;
	private int tiiku_choice_right_res = R.drawable.tiiku_choice_selected;

	/**
	 * The no-op default lets the click handler call the listener without a null check; passing
	 * null to setOnItemClickListener would make the next click throw.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void OnClick(QuestionChoiceItem questionChoiceItem) {
		}
	};

	public QuestionChoiceItem(Context context) {
		super(context);
		initWidget();
		initWidgetListener();
	}

	public QuestionChoiceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget();
		initWidgetListener();
	}

	/**
	 * Inflates the item layout and sets up its views.
	 */
	private void initWidget() {
		// Inflated with no parent, so the layout's own root parameters are not applied and the
		// size comes from the layoutParam passed to addView.
		RelativeLayout relativeLayout = (RelativeLayout) View.inflate(
				getContext(), R.layout.question_item_layout, null);

		textView = (TextView) relativeLayout.findViewById(R.id.textViewText);

		int left = getResources().getDimensionPixelSize(
				R.dimen.tiiku_item_horizontal_margin);
		int top = getResources().getDimensionPixelSize(
				R.dimen.tiiku_item_vertical_margin);
		textView.setPadding(left, top, left, top);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textViewIcon = (TextView) relativeLayout
				.findViewById(R.id.textViewIcon);

		addView(relativeLayout, layoutParam);
	}

	/**
	 * Sets the default text color; light colors switch to the night theme.
	 * 
	 * @param textColor
	 */
	public void setDefaultTextColor(int textColor) {
		this.defaultTextColor = textColor;

		// Opaque colors are negative ints, so Color.BLACK (-16777216) lies below the threshold and
		// keeps the day theme, while Color.WHITE (-1) switches to night. A later dark color sets
		// isThemeDay back but leaves the night drawables in place.
		if (defaultTextColor < -0xafafb0) {
			isThemeDay = true;
		} else {
			isThemeDay = false;
		}

		// 夜间模式
		if (!isThemeDay) {
			tiiku_choice_normal_res = R.drawable.tiiku_choice_normal_night_selector;
			tiiku_choice_right_res = R.drawable.tiiku_choice_selected_night;
			tiiku_choice_selected_res = R.drawable.tiiku_choice_selected_night;
			tiiku_choice_wrong_res = R.drawable.tiiku_choice_wrong_night;
		}
	}

	/**
	 * Forwards clicks on the item to the item click listener.
	 */
	private void initWidgetListener() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so a listener set after construction
				// still receives clicks.
				onItemClickListener.OnClick(QuestionChoiceItem.this);
			}
		});

	}

	/**
	 * Sets the data and the letter label for the given index.
	 * 
	 * @param index
	 * @param questionChoiceItemData
	 */
	public void setData(int index,
			QuestionChoiceItemData questionChoiceItemData) {
		// Runs first so the state's text color is already applied when getCurrentTextColor is read
		// for the badge: white for the selected, right and wrong states, and defaultTextColor for
		// the normal state.
		setData(questionChoiceItemData);

		// The badge is a fixed 50 by 50 pixel square; index 2 gives "C", and indexes outside 0 to
		// 6 give an empty badge.
		TextDrawable textDrawable = new TextDrawable(50, 50,
				getResources()
						.getDimensionPixelSize(R.dimen.tiiku_item_text_size),
				intToABCDEFG(index), textView.getCurrentTextColor());
		textView.setCompoundDrawables(textDrawable, null, null, null);
		textView.setCompoundDrawablePadding(getResources()
				.getDimensionPixelSize(R.dimen.tiiku_item_drawable_padding));
	}

	/**
	 * Sets the text and applies the look for the choice state.
	 * 
	 * @param questionChoiceItemData
	 */
	public void setData(QuestionChoiceItemData questionChoiceItemData) {
		textView.setText(questionChoiceItemData.data);
		switch (questionChoiceItemData.choiceState) {
		case STATE_NORMAL:
			textView.setTextColor(defaultTextColor);
			setBackgroundResource(tiiku_choice_normal_res);
			textViewIcon.setVisibility(View.GONE);
			break;
		// These states leave the textViewIcon visibility as it was, so an icon shown by an earlier
		// right or wrong state stays visible.
		case STATE_SELECTED:
		case STATE_RIGHT_NOT_SELECT:
			setBackgroundResource(tiiku_choice_selected_res);
			textView.setTextColor(Color.WHITE);
			break;
		case STATE_RIGHT:
			setBackgroundResource(tiiku_choice_right_res);
			textView.setTextColor(Color.WHITE);

			textViewIcon.setVisibility(View.VISIBLE);
			textViewIcon.setBackgroundResource(R.drawable.exersice_right);

			break;
		case STATE_WORNG:
			textView.setTextColor(Color.WHITE);
			setBackgroundResource(tiiku_choice_wrong_res);

			textViewIcon.setVisibility(View.VISIBLE);
			textViewIcon.setBackgroundResource(R.drawable.exersice_wrong);

			break;
		case STATE_HIDEN:
			// No other case resets visibility, so a row hidden here stays gone when it later gets
			// another state.
			setVisibility(View.GONE);
			break;
		default:
			setBackgroundResource(R.drawable.tiiku_choice_normal_selector);
			break;
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Converts an index to its choice letter (0 to "A" ... 6 to "G").
	 * 
	 * @param index
	 * @return the letter, or an empty string for other indexes
	 */
	private String intToABCDEFG(int index) {
		String abcdefg = "";
		switch (index) {
		case 0:
			abcdefg = "A";
			break;
		case 1:
			abcdefg = "B";
			break;
		case 2:
			abcdefg = "C";
			break;
		case 3:
			abcdefg = "D";
			break;
		case 4:
			abcdefg = "E";
			break;
		case 5:
			abcdefg = "F";
			break;
		case 6:
			abcdefg = "G";
			break;
		default:
			break;
		}
		return abcdefg;
	}

}
