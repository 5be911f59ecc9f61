/*
 * A vertical list of answer options for one question, one QuestionChoiceItem per data entry.
 * setDatas reuses existing child views, hides the surplus ones, and gives each item a click
 * listener. A click flips that entry's choiceState between normal and selected through
 * getNextState and redraws the item. For single-choice and judge questions, the listener also
 * flips back the option chosen before, which it tracks in lastPosition and lastQuestionChoiceItem.
 * getSelectedItems reads the same shared data list. The static onInterceptTouchEvent flag lets
 * outside code take a touch gesture away from the option items.
 */
package com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garvador.app.Tiiku.R;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.QuestionChoiceItem.OnItemClickListener;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.QuestionChoiceItemData.ChoiceState;

import java.util.ArrayList;

public class TiikuQuestionChoiceView extends LinearLayout {
	/**
	 * This holds the caller's own list, not a copy, so the click listener writes choiceState
	 * changes straight into the caller's entries.
	 */
	private ArrayList<QuestionChoiceItemData> questionChoiceItemDatas;
	private int defaultTextColor = Color.BLACK;
	/**
	 * A value of -1 means no option is currently selected in single or judge mode. Otherwise it is
	 * the index whose view is held in lastQuestionChoiceItem.
	 */
	private int lastPosition = -1;
	private QuestionChoiceItem lastQuestionChoiceItem;//记录上次选择的选项
	/**
	 * The flag is static, so every instance shares it. onInterceptTouchEvent clears it on each
	 * ACTION_DOWN and ACTION_UP, so setting it only affects the rest of the current gesture.
	 */
	public static boolean onInterceptTouchEvent = false;
	
	public static enum QUESTION_CATEGORY 
	{
		QUESTION_SINGLE_CHOICE,//单项选择
		QUESTION_MULT_CHOICE,//多项选择
		QUESTION_COMPREHENSIVE_CHOICE,//综合选择
		QUESTION_JUDGE_CHOICE,//判断
		QUESTION_MULT_NOT_SURE;//不定项
	}
	private QUESTION_CATEGORY questionCategory = QUESTION_CATEGORY.QUESTION_SINGLE_CHOICE;
	
	public TiikuQuestionChoiceView(Context context) {
		super(context);
		initWidgets();
		initWidgetsListener();
	}

	public TiikuQuestionChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidgets();
		initWidgetsListener();
	}

	/**
	 * 初始化界面
	 */
	public void initWidgets() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 初始化监听器
	 */
	public void initWidgetsListener() {

	}

	public void setDefaultTextColor(int textColor) {
		this.defaultTextColor = textColor;
	}
	
	/**
	 * 设置数据
	 * @param questionCategory 选项类型
	 * @param questionChoiceItemDatas 选项数据
	 */
	@SuppressLint("UseValueOf")
	public void setDatas(QUESTION_CATEGORY questionCategory,ArrayList<QuestionChoiceItemData> questionChoiceItemDatas) {
		this.questionChoiceItemDatas = questionChoiceItemDatas;
		this.questionCategory = questionCategory;
		// Selection tracking is reset so that a click on the new data never flips an entry left
		// over from the previous question.
		lastPosition = -1;
		lastQuestionChoiceItem = null;
		// Every child is hidden first, and only those reused for an entry are shown again. For
		// example, with 5 existing children and 3 entries, children 3 and 4 stay gone.
		for(int i=0;i<getChildCount();i++)
		{
			getChildAt(i).setVisibility(View.GONE);
		}
		for(int i=0;i<questionChoiceItemDatas.size();i++)
		{
			// A child exists at index i only if an earlier call created it. Otherwise a new item
			// is built with the configured bottom margin and inserted at i.
			QuestionChoiceItem newChoiceItem = (QuestionChoiceItem) getChildAt(i);
			if(newChoiceItem != null){
				newChoiceItem.setVisibility(View.VISIBLE);
				// The tag stores the entry index, which the listener reads back to find which data
				// entry was clicked.
				newChoiceItem.setTag(new Integer(i));
			}else{
				newChoiceItem = new QuestionChoiceItem(getContext());
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				params.bottomMargin = getResources()
						.getDimensionPixelSize(R.dimen.tiiku_choice_item_space);
				newChoiceItem.setTag(new Integer(i));
				addView(newChoiceItem, i, params);
				newChoiceItem.setDefaultTextColor(defaultTextColor);
			}
			
			newChoiceItem.setData(i, questionChoiceItemDatas.get(i));
			// A fresh listener is built for each item on every call, and it replaces any listener
			// a reused item had before.
			OnItemClickListener clickListener = new OnItemClickListener() {
				@Override
				public void OnClick(QuestionChoiceItem choiceItem) {
					int position = (Integer) choiceItem.getTag();
					questionChoiceItemDatas.get(position).choiceState = getNextState(questionChoiceItemDatas.get(position).choiceState);
					choiceItem.setData(position,questionChoiceItemDatas.get(position));
					if(questionCategory.equals(QUESTION_CATEGORY.QUESTION_JUDGE_CHOICE)
							|| questionCategory.equals(QUESTION_CATEGORY.QUESTION_SINGLE_CHOICE))
					{
						// Trace in single mode: a click on option 0 sets lastPosition to 0. A
						// click on option 2 then flips option 0 back to normal and sets
						// lastPosition to 2. A second click on option 2 makes it normal, so the
						// branch below resets lastPosition to -1.
						if(lastPosition!=position){
							if(lastPosition==-1)
							{
								lastPosition = position;
								lastQuestionChoiceItem = choiceItem;
							}
							else
							{
								questionChoiceItemDatas.get(lastPosition).choiceState = getNextState(questionChoiceItemDatas.get(lastPosition).choiceState);
								lastQuestionChoiceItem.setData(lastPosition,questionChoiceItemDatas.get(lastPosition));
								lastPosition = position;
								lastQuestionChoiceItem = choiceItem;
							}
						}
						else if(position==lastPosition){
							if(questionChoiceItemDatas.get(position).choiceState.equals(ChoiceState.STATE_NORMAL))
							{
								lastPosition = -1;
							}
						}
					}
				}
			};
			newChoiceItem.setOnItemClickListener(clickListener);
		}
	}
	
	/**
	 * Clicks toggle only between STATE_NORMAL and STATE_SELECTED. The answer-marking states map to
	 * themselves, so a click does not change options already marked right, wrong or hidden.
	 */
	private ChoiceState getNextState(ChoiceState nowState){
		ChoiceState nextState = null;
		switch (nowState) {
			case STATE_NORMAL:
				nextState = ChoiceState.STATE_SELECTED;
				break;
			case STATE_SELECTED:
				nextState = ChoiceState.STATE_NORMAL;
				break;
			case STATE_RIGHT:
				nextState = ChoiceState.STATE_RIGHT;
				break;
			case STATE_WORNG:
				nextState = ChoiceState.STATE_WORNG;
				break;
			case STATE_HIDEN:
				nextState = ChoiceState.STATE_HIDEN;
				break;
			case STATE_RIGHT_NOT_SELECT:
				nextState = ChoiceState.STATE_RIGHT_NOT_SELECT;
				break;
	
			default:
				break;
		}
		return nextState;
	}
	
	/**
	 * setDatas must have been called first. The result holds ascending indices of the selected
	 * entries only; for states [SELECTED, NORMAL, SELECTED] it returns [0, 2].
	 */
	public ArrayList<Integer> getSelectedItems(){
		ArrayList<Integer> selectedItems = new ArrayList<Integer>();
		for(int i=0;i<questionChoiceItemDatas.size();i++)
		{
			if(questionChoiceItemDatas.get(i).choiceState.equals(ChoiceState.STATE_SELECTED))
			{
				selectedItems.add(i);
			}
		}
		return selectedItems;
	}
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		  case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent=false;
			break;
		  case MotionEvent.ACTION_UP:
			onInterceptTouchEvent=false;
			break;
		}
		boolean rtn = false;
		if(onInterceptTouchEvent)
		{
			super.onInterceptTouchEvent(ev);
			rtn = true;
		}else{
			rtn = super.onInterceptTouchEvent(ev);
		}
		return rtn;
	}
	
}
