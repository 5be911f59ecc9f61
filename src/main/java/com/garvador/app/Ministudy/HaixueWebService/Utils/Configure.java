/*
 * Holds the web service addresses: the server root returned by ServerSetting.url, and the call
 * endpoint built from it, which ends in a query mark for appended parameters.
 */
package com.garvador.app.Ministudy.HaixueWebService.Utils;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.ServerSetting;

public class Configure {
	
	public static  String server = ServerSetting.url("http://www.study-portal.example");
	public static  String  serverAddress = server+"/externalService/call.do?";

}
