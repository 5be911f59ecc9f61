/*
 * Builds a client SNTP request carrying the current time and reads the receive and transmit times
 * from a server reply. Timestamps are kept as double seconds, with the 32-bit fraction added as a
 * decimal part, and timestampToDate converts them to Java time.
 */
package com.garvador.app.Tiiku.Utils.TiikuWebLibrary.Main;

import java.util.Date;

/**
 * SNTP 报文（48 字节）：无参构造为客户端请求，带字节数组构造解析服务器应答。时间戳为自 1900-01-01 起的秒数。
 */
public class NtpMessage {
	/**
	 * Seconds from 1900-01-01 to 1970-01-01, the gap between NTP time and Unix time.
	 */
	private static final double NTP_TO_UNIX = 2208988800.0;

	/** 服务器收到请求的时刻 */
	public double receiveTimestamp;
	private double transmitTimestamp;

	public NtpMessage() {
		transmitTimestamp = System.currentTimeMillis() / 1000.0 + NTP_TO_UNIX;
	}

	public NtpMessage(byte[] packet) {
		// In the 48-byte packet, the receive timestamp starts at byte 32 and the transmit
		// timestamp at byte 40.
		receiveTimestamp = readTimestamp(packet, 32);
		transmitTimestamp = readTimestamp(packet, 40);
	}

	/**
	 * 请求报文：版本 3，模式 3（客户端），发送时刻为当前时间
	 */
	public byte[] toByteArray() {
		byte[] packet = new byte[48];
		// 3 << 3 | 3 = 24: leap indicator 0, version 3 in bits 3–5, mode 3 in the low bits.
		packet[0] = (byte) (3 << 3 | 3);
		long seconds = (long) transmitTimestamp;
		// The fraction is scaled to 2^32 units: 0.5 s becomes 2147483648.
		long fraction = (long) ((transmitTimestamp - seconds) * 4294967296.0);
		// Big-endian: the lowest byte goes to the highest index, then each value shifts right by
		// 8.
		for (int i = 3; i >= 0; i--) {
			packet[40 + i] = (byte) seconds;
			packet[44 + i] = (byte) fraction;
			seconds >>>= 8;
			fraction >>>= 8;
		}
		return packet;
	}

	public static Date timestampToDate(double timestamp) {
		return new Date((long) ((timestamp - NTP_TO_UNIX) * 1000.0));
	}

	private static double readTimestamp(byte[] packet, int offset) {
		long seconds = 0;
		long fraction = 0;
		for (int i = 0; i < 4; i++) {
			// & 0xff stops negative bytes from sign-extending into the upper bits.
			seconds = seconds << 8 | (packet[offset + i] & 0xff);
			fraction = fraction << 8 | (packet[offset + 4 + i] & 0xff);
		}
		return seconds + fraction / 4294967296.0;
	}
}
