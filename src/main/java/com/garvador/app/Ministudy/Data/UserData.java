/*
 * Account record stored by SharedPreferencesDataManager, which keeps only userId and userIndex.
 */
package com.garvador.app.Ministudy.Data;

public class UserData {
	public String userId;
	public String userPSW;
	public String userNickName;
	public String imageUrl;
	public int userIndex;
	public boolean isVip;
	public long timeRemaindSecond;
}
