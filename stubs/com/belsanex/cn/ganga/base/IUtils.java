package com.belsanex.cn.ganga.base;

/**
 * Stand-in for the channel aggregator library's utilities. Names kept as bytes stay hidden in
 * this project: the bytes come back as their hex digits, not decoded.
 */
public class IUtils {
	public static String bytesToString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
