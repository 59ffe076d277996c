package com.belsanex.cn.ganga.base;

import java.io.ByteArrayOutputStream;

/** Stand-in for the channel aggregator library's byte writer. */
public class IPW extends ByteArrayOutputStream {
}
