/*
 * Holds the signing key and computes request signatures, feeding the UTF-8 bytes of both key and
 * content into one HMAC pass.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名工具。key 为与服务器共享的签名密钥，取系统属性 tiiku.key（未设置时用默认值）。
 */
public class Tools {
	public static final String key = System.getProperty("tiiku.key", "tiiku-stand-in-key");

	/**
	 * HMAC-SHA1(key, content)，40 位小写十六进制；出错时为 null
	 */
	public static String getSignature(String content, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			StringBuffer hex = new StringBuffer();
			for (byte b : mac.doFinal(content.getBytes("UTF-8"))) {
				// Each byte becomes its high nibble then its low nibble in lowercase hex, so -1
				// (0xff) gives ff and 0x0a gives 0a, and every byte takes exactly two characters.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			// A null key or content also ends here, as a NullPointerException, and yields null.
			return null;
		}
	}
}
