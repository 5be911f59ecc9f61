/*
 * Describes one group of practice questions: its category, progress counters, star count, drawable
 * ids and the main question ids it holds.
 */
package com.garvador.app.Ministudy.Tiiku.Data;

import java.util.ArrayList;

/**
 * 练习题大题类型
 */
public class TiikuGroupTitleData {
	public static enum TIIKU_CATEGORY{
		SINGLE_CHOICE,MULT_CHOICE,COMPREHENSIVE,JUDGE_CHOICE
	}
	
	public int tiikuNow = 0;
	public int tiikuCount = 0;
	public int completeStar = 0;
	public TIIKU_CATEGORY category;
	
	public int starRes= 0;
	public int iconRes = 0;
	
	public int backgroundRes= 0;
	public ArrayList<Integer> mainQuestionIds;
	
	/**
	 * Sets the counters and resource ids to 0; category and mainQuestionIds stay null.
	 */
	public TiikuGroupTitleData(){
		this.tiikuNow = 0;
		this.tiikuCount = 0;
		this.completeStar = 0;
		this.starRes= 0;
		this.iconRes = 0;
		this.backgroundRes= 0;		
	}
	
}
