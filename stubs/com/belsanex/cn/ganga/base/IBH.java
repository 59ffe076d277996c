package com.belsanex.cn.ganga.base;

/**
 * Stand-in for the channel aggregator library's byte helper. The channel config stays hidden in
 * this project, so no decoder is written: the input comes back unchanged.
 */
public class IBH {
	public static byte[] decodeXorVB1(byte[] content, int key) {
		return content;
	}
}
