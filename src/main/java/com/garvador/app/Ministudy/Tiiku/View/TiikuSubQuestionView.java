/*
 * Shows one sub-question as a vertical stack: the question text, an answer text, a choice list and
 * an expert tip. setData fills these views from a SubQuestionData and maps its category onto
 * QUESTION_CATEGORY. Later, check() or check(list) marks each choice right or wrong, reveals the
 * tip and reports the result to the listener. setData must run before either check method, because
 * questionCategory and subQuestionData stay null until then.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.Classes.SubQuestionData;
import com.garvador.app.Tiiku.Widget.TiikuDataView;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.QuestionChoiceItemData;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.QuestionChoiceItemData.ChoiceState;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.TiikuQuestionChoiceView;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.TiikuQuestionChoiceView.QUESTION_CATEGORY;

import java.util.ArrayList;

public class TiikuSubQuestionView extends LinearLayout {

	/**
	 * Fired only by check(list) for single, judge and multi-choice categories, never for the
	 * comprehensive category. For single or judge questions, keys is a fresh one-element list
	 * holding subQuestionData.key.
	 */
	public interface OnSubQuestionCheckListener
	{
		/*
		 * the first param is the check result, the second param is the
		 * id of the sub question, the third one holds the items the user
		 * selected and the fourth one holds the keys
		 */
		void onTiikuCheck(boolean result,int tiikuId,ArrayList<Integer> userSelected,ArrayList<Integer> keys);
	}
	
	private TiikuDataView tiikuDataViewSubQuestion;
	private TiikuDataView tiikuDataViewAnswer;
	private TiikuDataView tiikuDataViewExpert;
	private TiikuQuestionChoiceView tiikuQuestionChoiceView;
	private QUESTION_CATEGORY questionCategory;
	private SubQuestionData subQuestionData;
	private ArrayList<QuestionChoiceItemData> questionChoiceItemDatas;
	/**
	 * A no-op default, so check can call the listener even if none was ever set.
	 */
	private OnSubQuestionCheckListener onSubQuestionCheckListener=new OnSubQuestionCheckListener() {
		
		@Override
		public void onTiikuCheck(boolean result, int tiikuId,
				ArrayList<Integer> userSelected,ArrayList<Integer> keys) {
			// does nothing by default
			
		}
	};
	/**
	 * Pushed to the choice view on each setData, so changing it afterwards takes effect only at
	 * the next setData.
	 */
	private int defaultTextColor=Color.BLACK;
	
	public TiikuSubQuestionView(Context context) {
		super(context);
		initDatas();
		initWidgets();
	}

	public TiikuSubQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatas();
		initWidgets();
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	private void initDatas()
    {
    	
    }
	
	/**
	 * Children are shown in addView order (sub-question, answer, choices, tip), not in creation
	 * order; only the tip row gets a bottom margin.
	 */
	private void initWidgets()
	{
		setOrientation(VERTICAL);
		tiikuDataViewSubQuestion=new TiikuDataView(getContext());
		tiikuDataViewExpert=new TiikuDataView(getContext());
		tiikuDataViewExpert.setTextColor(getResources().getColor(R.color.tiiku_expert_color));
		tiikuDataViewAnswer=new TiikuDataView(getContext());
		tiikuQuestionChoiceView=new TiikuQuestionChoiceView(getContext());
		LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(tiikuDataViewSubQuestion, layoutParams);
		LayoutParams layoutParamsExpert=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParamsExpert.bottomMargin=getResources().getDimensionPixelSize(R.dimen.tiiku_subquestion_element_margin);
		addView(tiikuDataViewAnswer, layoutParams);
		addView(tiikuQuestionChoiceView, layoutParams);
		addView(tiikuDataViewExpert, layoutParamsExpert);
	}
	
	public void setData(SubQuestionData subQuestionData)
	{
		this.subQuestionData=subQuestionData;
		// Maps by ordinal, so both enums must declare their constants in the same order; an
		// ordinal of 2 picks the third QUESTION_CATEGORY constant.
		questionCategory=QUESTION_CATEGORY.values()[subQuestionData.tiikuCategory.ordinal()];
		
		tiikuQuestionChoiceView.setDefaultTextColor(defaultTextColor);
		
		// The tip text is set but stays GONE in both branches; it is shown only by a check method.
		if(subQuestionData.expertTip!=null && !subQuestionData.expertTip.equals(""))
		{
			tiikuDataViewExpert.setText(subQuestionData.expertTip);
			tiikuDataViewExpert.setVisibility(View.GONE);
		}
		else
		{
			// No tip: the view (reused for other sub-questions) must not keep an earlier one.
			tiikuDataViewExpert.setText("");
			tiikuDataViewExpert.setVisibility(View.GONE);
		}
		
		if(subQuestionData.subQuestion!=null && !subQuestionData.subQuestion.equals(""))
		{
			tiikuDataViewSubQuestion.setText(subQuestionData.subQuestion);
			tiikuDataViewSubQuestion.setVisibility(View.VISIBLE);
		}
		else
		{
			tiikuDataViewSubQuestion.setVisibility(View.GONE);
		}
		
		// With no choices, questionChoiceItemDatas and the choice view keep whatever list they
		// already held.
		if(subQuestionData.choiceArrayList!=null && subQuestionData.choiceArrayList.size()>0)
		{
			questionChoiceItemDatas=new ArrayList<QuestionChoiceItemData>();
			
			for (int i = 0; i < subQuestionData.choiceArrayList.size(); i++) {
				QuestionChoiceItemData questionChoice=new QuestionChoiceItemData(subQuestionData.choiceArrayList.get(i), ChoiceState.STATE_NORMAL);
				questionChoiceItemDatas.add(questionChoice);
			}
			
			tiikuQuestionChoiceView.setDatas(questionCategory,questionChoiceItemDatas);
		}
		
		// For choice categories the answer text is hidden and the choices are shown; other
		// categories leave these visibilities as they were, except the comprehensive case below.
		if(questionCategory.equals(QUESTION_CATEGORY.QUESTION_JUDGE_CHOICE)
				||questionCategory.equals(QUESTION_CATEGORY.QUESTION_SINGLE_CHOICE)
				||questionCategory.equals(QUESTION_CATEGORY.QUESTION_MULT_CHOICE)
				||questionCategory.equals(QUESTION_CATEGORY.QUESTION_MULT_NOT_SURE)
				)
		{
			tiikuDataViewAnswer.setVisibility(View.GONE);
			tiikuQuestionChoiceView.setVisibility(View.VISIBLE);
		}
		// For a comprehensive question, the key text is preloaded into the answer view, and both
		// choices and answer stay hidden until check() reveals them.
		if(questionCategory.equals(QUESTION_CATEGORY.QUESTION_COMPREHENSIVE_CHOICE))
		{
			if(subQuestionData.keys!=null && !subQuestionData.keys.equals(""))
			{
				tiikuDataViewAnswer.setText(subQuestionData.keys);
			}
			else
			{
				tiikuDataViewAnswer.setText("");
			}
			tiikuQuestionChoiceView.setVisibility(View.GONE);
			tiikuDataViewAnswer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns whether a check was performed, not whether the answer was right; the right or wrong
	 * result goes only to the listener. It returns false for a null or empty selection or for a
	 * non-choice category.
	 */
	public boolean check(ArrayList<Integer>selectItems)
	{
		ArrayList<Integer>keys=null;
		if(selectItems!=null && selectItems.size()!=0)
		{
			if(questionCategory.equals(QUESTION_CATEGORY.QUESTION_SINGLE_CHOICE)
					||questionCategory.equals(QUESTION_CATEGORY.QUESTION_JUDGE_CHOICE))
			{
				keys=new ArrayList<Integer>();
				keys.add(subQuestionData.key);
				// Only the first selected index counts here: selecting [2] with key 1 marks item 2
				// wrong and item 1 right, and reports false.
				refreshQuestionChoiceView(selectItems.get(0), keys.get(0));
				tiikuDataViewExpert.setVisibility(View.VISIBLE);
				onSubQuestionCheckListener.onTiikuCheck(checkAnswer(selectItems.get(0),subQuestionData.key), subQuestionData.subQuestionId,selectItems,keys);
			}
			else if(questionCategory.equals(QUESTION_CATEGORY.QUESTION_MULT_CHOICE)
					||questionCategory.equals(QUESTION_CATEGORY.QUESTION_MULT_NOT_SURE))
			{
				refreshQuestionChoiceView(selectItems,subQuestionData.keysArrayList);
				tiikuDataViewExpert.setVisibility(View.VISIBLE);
				onSubQuestionCheckListener.onTiikuCheck(checkAnswer(selectItems,subQuestionData.keysArrayList), subQuestionData.subQuestionId,selectItems,subQuestionData.keysArrayList);
			}
			else
			{
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * A comprehensive question has no choices to grade, so this only reveals the answer and tip
	 * and returns true without calling the listener.
	 */
	public boolean check()
	{
		if(questionCategory.equals(QUESTION_CATEGORY.QUESTION_COMPREHENSIVE_CHOICE))
		{
			tiikuDataViewAnswer.setVisibility(View.VISIBLE);
			tiikuDataViewExpert.setVisibility(View.VISIBLE);
			return true;
		}
		
		ArrayList<Integer>selectItems=tiikuQuestionChoiceView.getSelectedItems();
		
		return check(selectItems);
	}
	
	/**
	 * Each index gets its state from whether it is a key and whether it was selected. Example:
	 * keys [1,3], selected [1,2] gives 0 NORMAL, 1 RIGHT, 2 STATE_WORNG, 3 STATE_RIGHT_NOT_SELECT.
	 */
	private void refreshQuestionChoiceView(ArrayList<Integer> userChoice,ArrayList<Integer> keys)
	{
		for (int i = 0; i < questionChoiceItemDatas.size(); i++) {
			boolean isKey=checkIsIn(keys, i);
			boolean isSelected=checkIsIn(userChoice, i);
			if(isKey & !isSelected)
				questionChoiceItemDatas.get(i).choiceState=ChoiceState.STATE_RIGHT_NOT_SELECT;
			if(isKey & isSelected)
				questionChoiceItemDatas.get(i).choiceState=ChoiceState.STATE_RIGHT;
			if(!isKey & !isSelected)
				questionChoiceItemDatas.get(i).choiceState=ChoiceState.STATE_NORMAL;
			if(!isKey & isSelected)
				questionChoiceItemDatas.get(i).choiceState=ChoiceState.STATE_WORNG;
		}
		
		tiikuQuestionChoiceView.setDatas(questionCategory,questionChoiceItemDatas);
	}
	
	/**
	 * Order matters: every item is first reset, then the chosen item is marked wrong, then the key
	 * is marked right. So a correct pick ends up STATE_RIGHT, and an unselected key shows
	 * STATE_RIGHT rather than STATE_RIGHT_NOT_SELECT.
	 */
	private void refreshQuestionChoiceView(int userChoice,int key)
	{
		for (int i = 0; i < questionChoiceItemDatas.size(); i++) {
			questionChoiceItemDatas.get(i).choiceState=ChoiceState.STATE_NORMAL;
			
			if(i==userChoice)
			{
				questionChoiceItemDatas.get(i).choiceState=ChoiceState.STATE_WORNG;
			}
			
			if(i==key)
			{
				questionChoiceItemDatas.get(i).choiceState=ChoiceState.STATE_RIGHT;
			}
		}
		
		tiikuQuestionChoiceView.setDatas(questionCategory,questionChoiceItemDatas);
	}
	
	private boolean checkAnswer(int userSelect,int key)
	{
		return userSelect==key;
	}
	
	private boolean checkIsIn(ArrayList<Integer> arrayList,int key)
	{
		for (int i = 0; i < arrayList.size(); i++) {
			// The Integer is unboxed against the int, so this compares values, not references.
			if(arrayList.get(i)==key)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares position by position, so order matters: [0,2] against keys [0,2] is true, [2,0]
	 * against [0,2] is false, and lists of different sizes are false.
	 */
	private boolean checkAnswer(ArrayList<Integer>userSelects,ArrayList<Integer>keysArrayList)
	{
		if(userSelects.size()==keysArrayList.size())
		{
			for (int i = 0; i < userSelects.size(); i++) {
				int userSelect=userSelects.get(i);
				int key=keysArrayList.get(i);
				if(!checkAnswer(userSelect, key))
					return false;
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	public void setOnSubQuestionCheckListener(
			OnSubQuestionCheckListener onSubQuestionCheckListener) {
		this.onSubQuestionCheckListener = onSubQuestionCheckListener;
	}
	
	/**
	 * Sums only the visible choice rows, ignoring the question, answer and tip views. Each child
	 * of the choice view must be a LinearLayout whose first child is a TextView, or the casts
	 * throw.
	 */
	public int getMeasuredHeight(int width)
	{
		int measuredHeight=0;
		for (int i = 0; i < tiikuQuestionChoiceView.getChildCount(); i++) {
			LinearLayout linearLayout=(LinearLayout)tiikuQuestionChoiceView.getChildAt(i);
			TextView textView=(TextView) linearLayout.getChildAt(0);
			if(linearLayout.getVisibility()==View.VISIBLE)
			{
				// Fixes the text width first so the unspecified measure below wraps lines at that
				// width; this changes the row's width as a side effect.
				textView.setWidth(width);
				textView.measure(0, 0);
				measuredHeight+=textView.getMeasuredHeight();
			}
		}
		
		return measuredHeight;
	}
	
	public void setDefaultTextColor(int defaultTextColor) {
		this.defaultTextColor=defaultTextColor;
	}
}
