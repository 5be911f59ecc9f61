/*
 * Builds a request signature: each pair is written in list order, the signing key is added last,
 * and the MD5 digest of the whole string is returned as lowercase hex.
 */
package com.garvador.app.Tiiku.Utils.Restlet.Main;

import com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main.Tools;

import java.security.MessageDigest;
import java.util.List;

/**
 * 视频平台接口的请求密钥（http-security-key）：参数按顺序拼成 name=value&amp;...，再接 &amp;key=签名密钥（Tools.key），
 * 取 MD5 的小写十六进制。
 */
public class Encode {

	public static class NameValuePair {
		private String name;
		private String value;

		public NameValuePair(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public static String encrypt(List<NameValuePair> list) {
		StringBuffer content = new StringBuffer();
		for (NameValuePair pair : list) {
			// Every pair ends with '&', so key= always follows directly. Values are not escaped,
			// and a change in the list's order changes the signature.
			content.append(pair.name).append('=').append(pair.value).append('&');
		}
		content.append("key=").append(Tools.key);
		try {
			StringBuffer hex = new StringBuffer();
			// The text is hashed as UTF-8 bytes.
			for (byte b : MessageDigest.getInstance("MD5").digest(content.toString().getBytes("UTF-8"))) {
				// High nibble first, always two digits: the byte 0x0A gives "0a", keeping the
				// leading zero.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			// Returns null if MD5 or UTF-8 is unavailable.
			return null;
		}
	}
}
