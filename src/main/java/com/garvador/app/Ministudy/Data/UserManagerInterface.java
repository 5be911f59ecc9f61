/*
 * Contract for account lookup and time data. A failed call returns a null User, and getErrorInfo
 * gives the reason.
 */
package com.garvador.app.Ministudy.Data;

public abstract interface UserManagerInterface
{
	/**
	 * Interface fields are implicitly final, so this stays null; UserManager keeps its own
	 * errorInfo.
	 */
	public static String errorInfo = null;
	
	public abstract User userReg(String userName,
			String telNo, String passWord, int catid);
	
	public abstract User userVerification(String userName, String passWord);
	
	public abstract User userById(int uid);
	
	public abstract User parseUser(String jsonData);
	
	public abstract String getErrorInfo();
	
	public abstract boolean getUserVIPData(User user, int cat, int sub);
}
