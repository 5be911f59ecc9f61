/*
 * Turns a string into its MD5 hex digest in one static call.
 */
package com.garvador.demo.JavaFTPDemo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串的MD5（32位小写十六进制），用作下载记录的键
 */
public class MD5 {

	public static String string2MD5(String string) {
		try {
			// String.valueOf turns null into the text null, so a null argument hashes those four
			// characters instead of failing.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(string).getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 and padding to two digits keeps the 16 bytes at 32 characters:
				// the byte 0x0a prints as 0a.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
