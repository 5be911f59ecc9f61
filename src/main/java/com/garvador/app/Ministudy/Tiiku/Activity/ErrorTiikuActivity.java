/*
 * Runs the wrong-question practice screen on top of TiikuActivity. Checking an answer is handed to
 * the card view now shown. A right answer shows a toast, removes the question from the stored
 * error list through TiikuManager and marks the card data at the pager's current position as
 * RIGHT; a wrong answer only shows a toast. Each drag start resets the answer card to its error
 * display.
 */
package com.garvador.app.Ministudy.Tiiku.Activity;

import android.view.View;
import android.widget.Toast;

import com.garvador.app.Ministudy.Tiiku.Data.TiikuCardData;
import com.garvador.app.Ministudy.Tiiku.View.TiikuCardView;
import com.garvador.app.Tiiku.JC.R;
import com.garvador.app.Tiiku.TiikuLibrary.TiikuManager;

import java.util.ArrayList;

/**
 * 错题练习界面
 */
public class ErrorTiikuActivity extends TiikuActivity
{

	@Override
	public void onClickCheck(View view)
	{
		getNowTiikuShowView().check();
	}

	@Override
	protected boolean needShowLog(int currentItem)
	{
		// Both branches return false, so no view mode shows the log on this screen.
		switch (viewMode)
		{
		case VIEW_MODE_ERROR:
			return false;
		default:
			return false;
		}
	}

	@Override
	public void onQuestionCheck(boolean currectAnswer, int mainQuestionId, int subQuestionId, ArrayList<Integer> userSelect, ArrayList<Integer> keys)
	{
		if (currectAnswer)
		{
			Toast.makeText(this, R.string.string_error_tiiku_toast_now_right, Toast.LENGTH_SHORT).show();
			TiikuManager tiikuManager = new TiikuManager(this);
			// The database is opened just for this one delete and closed straight after it.
			tiikuManager.openDatabase();
			tiikuManager.deleteError(mainQuestionId);
			tiikuManager.closeDatabase();

			int position = myViewPager.getCurrentItem();

			// The pager index is used as the index into tiikuCardDatas, so the two must stay in
			// the same order.
			tiikuCardDatas.get(position).tiikuStatu = TiikuCardData.TIIKU_STATU.RIGHT;
		}
		else
		{
			Toast.makeText(this, R.string.string_error_tiiku_toast_error_again, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int onDragBegin()
	{
		int topMargin = super.onDragBegin();
		tiikuCardView.initShow(TiikuCardView.SHOW_MODE.SHOW_MODE_ERROR);

		return topMargin;
	}

}
