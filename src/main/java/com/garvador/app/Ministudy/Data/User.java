/*
 * Plain account holder; id and totalTimeSecond start at -1 until UserManager fills them.
 */
package com.garvador.app.Ministudy.Data;

public class User {
	public int id = -1;
	public String nickName;
	public String headImg;
	public int vip = 0;
	public String category;
	public long totalTimeSecond = -1;
}
