/*
 * Plain holder for one list row's progress, count, name and subtitle.
 */
package com.garvador.app.Widget.Tiikulistview;

public class TiikuItemData {
	public int count = 0;
	public int progress = 0;
	public String name = "";
	public String year = ""; // main sub info
}
