/*
 * Holds one question's main id and its answer status.
 */
package com.garvador.app.Ministudy.Tiiku.Data;

public class TiikuCardData
{
	public int mainQuestionId;
	public TIIKU_STATU tiikuStatu;

	public enum TIIKU_STATU
	{
		NORMAL, RIGHT, WRONG
	};
}
