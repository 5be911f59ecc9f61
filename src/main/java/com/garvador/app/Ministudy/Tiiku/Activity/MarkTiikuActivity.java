/*
 * Runs the saved-question practice screen. The log shows only in the view and favourite modes, and
 * each drag start resets the answer card to its error display.
 */
package com.garvador.app.Ministudy.Tiiku.Activity;

import com.garvador.app.Ministudy.Tiiku.View.TiikuCardView;

/**
 * 收藏题练习界面
 */
public class MarkTiikuActivity extends TiikuActivity
{

	@Override
	protected boolean needShowLog(int currentItem)
	{
		switch (viewMode)
		{
		case VIEW_MODE_VIEW:
			return true;
		case VIEW_MODE_FAVIRATE:
			return true;
		default:
			return false;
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
