package com.belsanex.cn.ganga.base;

/** Stand-in for the channel aggregator library's resource locator: the class-path folder of its files. */
public class IR {
	public static String Base() {
		return "/";
	}
}
