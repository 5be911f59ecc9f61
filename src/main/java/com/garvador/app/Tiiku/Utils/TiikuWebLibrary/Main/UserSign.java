/*
 * Registers and logs in users against the USERS resource without sending the raw password. The
 * stored USER_PSW is an HMAC-SHA1 of the user id keyed by the password, rendered as lowercase hex.
 * Sign-up posts that record and then signs in to obtain the index; sign-in fetches the user's row
 * and compares the stored value with a freshly computed one.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UserSign {
	// 注册
	public int userSignUp(String id,String psw,String snsType){
		String putURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USERS/");
		String _psw = getSignature(id,psw);
		String content = "<resource>"
						+"<ID>"+id+"</ID>"
						+"<USER_PSW>"+_psw+"</USER_PSW>"
						+"<SNS_TYPE>"+snsType+"</SNS_TYPE>"
						+"</resource>";
		// The index comes from a fresh sign-in, so sign-up returns -1 both when the POST fails and
		// when the follow-up login fails.
		if(WebDataManager.writeContentFromPost(putURL,content))
			return userSignIn(id, psw);
		else
			return -1;
	}
	// 登录 返回index，失败返回-1
	public int userSignIn(String id,String psw){
		try{
			String getURL = ServerSetting.url("http://203.0.113.10:8080/sqlrest/USERS/")+id;
			StringBuffer data = WebDataManager.readContentFromGet(getURL);
				String[] labels = new String[]{"ID","USER_PSW","SNS_TYPE","USER_INDEX"}; 
				// An empty body is turned into an exception so that it shares the -1 path with I/O
				// errors.
				if(data.length() == 0)
					throw new Exception("Login Error");
				String[] values = WebDataManager.xmlParse(labels,data.toString());
				// values[1] is USER_PSW, which is compared, and values[3] is USER_INDEX, which is
				// returned.
				if(values[1].equals(getSignature(id, psw)))
					return Integer.valueOf(values[3]);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Any failure, including a null argument, is swallowed and yields null. The id is the message
	 * and the password is the key.
	 */
	private String getSignature(String content,String key){
		String signature = null;
		try {
			SecretKey secKey = new SecretKeySpec(key.getBytes("UTF-8"),"HmacSHA1");
			Mac m = Mac.getInstance("HmacSHA1");  
			m.init(secKey);  
			m.update(content.getBytes("UTF-8"));
			byte[] mac = m.doFinal();
			signature = byteToHexString(mac);
		} catch (UnsupportedEncodingException e){	
		} catch (NoSuchAlgorithmException e) {	
		} catch (InvalidKeyException e) {
		} catch (Exception e){		 
		}
		return signature;
	}
	 
	/**
	 * Masking after >>> drops the sign bits that the promotion to int brings in: byte 0xAB (-85)
	 * gives 0xA then 0xB, so the result is "ab".
	 */
	private static String byteToHexString(byte ib){
        char [] Digit = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        char [] ob = new char[2];
        ob[0] = Digit[(ib >>> 4) & 0X0F];
        ob[1] = Digit[ib & 0X0F];
        return new String(ob);
    }
	/**
	 * Each byte becomes two characters, so a 20-byte SHA-1 MAC gives 40 hex characters.
	 */
	private static String byteToHexString(byte[] ib){
		StringBuffer morebuff = new StringBuffer();
		for(byte each : ib){
			morebuff.append(byteToHexString(each));
		}
		return morebuff.toString();
	}
}
