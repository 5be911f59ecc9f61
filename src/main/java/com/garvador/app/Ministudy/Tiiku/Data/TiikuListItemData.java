/*
 * One list entry: title, question ids, their count and a year.
 */
package com.garvador.app.Ministudy.Tiiku.Data;

import java.util.ArrayList;

public class TiikuListItemData{
	public String stringTitle;
	public ArrayList<Integer> mainQuestionIds;
	public int count;
	public int year;
}
