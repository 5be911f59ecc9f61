/*
 * Round-trips a Chinese test string through a REST endpoint. putInfo posts the string as an INFO
 * element, then reads the resource back with a GET and parses the INFO field.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TESTUTF8 {

	private  String getURL=ServerSetting.url("http://203.0.113.10:8080/sqlrest/TEST/");
	
	public void putInfo() throws UnsupportedEncodingException {
		String content = null;
		 String data;
		try {
			data = "你好么？";
			// Encoding to UTF-8 and decoding with the same charset gives back an equal string.
			data = new String( data.getBytes( "UTF8" ), "UTF8" );
			content = "<resource><INFO>"+data+"</INFO></resource>";
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		WebDataManager.writeContentFromPost(getURL, content);
		
		
		String s[]={"INFO"};
		String infoString = null;
		String[] parsed = null;
		try {
			// The read targets getURL with 11 appended.
			infoString=WebDataManager.readContentFromGet(getURL+11).toString();
			parsed = WebDataManager.xmlParse(s,infoString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.print(parsed);
	}
	
}
