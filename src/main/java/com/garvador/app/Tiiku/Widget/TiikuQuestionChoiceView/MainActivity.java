/*
 * Demo screen that fills a TiikuQuestionChoiceView with five normal-state choices as a
 * multiple-choice question. On each check click it keeps only the choices whose state is
 * STATE_SELECTED, marks them STATE_WORNG and passes the shortened list back to the view. Both
 * methods share the list field, so onCreate must run before onClickCheck.
 */
package com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import java.util.ArrayList;

public class MainActivity extends Activity {
	public TiikuQuestionChoiceView tiikuQuestionChoiceView;
	private ArrayList<QuestionChoiceItemData> questionChoiceItemDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tiikuQuestionChoiceView = (TiikuQuestionChoiceView) this
				.findViewById(R.id.tiikuQuestionChoiceView1);
		questionChoiceItemDatas = new ArrayList<QuestionChoiceItemData>();

		for (int i = 0; i < 5; i++) {
			QuestionChoiceItemData questionChoiceItemData = new QuestionChoiceItemData(
					"\u0461\ufffd\ufffdA\ufffd\ufffd\nBCDEFGH\nIJKLMNON" + i,
					QuestionChoiceItemData.ChoiceState.STATE_NORMAL);
			questionChoiceItemData.choiceState = QuestionChoiceItemData.ChoiceState.STATE_NORMAL;
			questionChoiceItemDatas.add(questionChoiceItemData);
		}

		tiikuQuestionChoiceView
				.setDatas(
						TiikuQuestionChoiceView.QUESTION_CATEGORY.QUESTION_MULT_CHOICE,
						questionChoiceItemDatas);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.R.menu.main, menu);
		return true;
	}

	public void onClickCheck(View v) {
		// Walks backwards so each remove(i) only shifts items that were already visited. A second
		// click with no new selection removes every item, because the marked items are no longer
		// STATE_SELECTED.
		for (int i = questionChoiceItemDatas.size() - 1; i >= 0; i--) {
			if (questionChoiceItemDatas.get(i).choiceState
					.equals(QuestionChoiceItemData.ChoiceState.STATE_SELECTED)) {
				questionChoiceItemDatas.get(i).choiceState = QuestionChoiceItemData.ChoiceState.STATE_WORNG;
			} else {
				questionChoiceItemDatas.remove(i);
			}
		}

		tiikuQuestionChoiceView
				.setDatas(
						TiikuQuestionChoiceView.QUESTION_CATEGORY.QUESTION_MULT_CHOICE,
						questionChoiceItemDatas);
	}

}
