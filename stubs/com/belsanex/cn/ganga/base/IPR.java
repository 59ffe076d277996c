package com.belsanex.cn.ganga.base;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Stand-in for the channel aggregator library's byte reader (big-endian, length-prefixed UTF-8). */
public class IPR {
	private final ByteBuffer buffer;

	public IPR(byte[] content) {
		buffer = ByteBuffer.wrap(content);
	}

	public int readI32() {
		return buffer.getInt();
	}

	/** The string's byte length comes first, in lengthBytes bytes. */
	public String readUTF8AsStringWithLength(int lengthBytes) {
		int length = lengthBytes == 2 ? buffer.getShort() & 0xffff : buffer.getInt();
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
