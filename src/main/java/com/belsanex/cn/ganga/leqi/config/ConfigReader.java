/*
 * Lazily builds one ConfigReader whose channelId comes from a bundled resource. The resource bytes
 * are read into an IPW buffer, decoded by IBH.decodeXorVB1 with key 0x07, and parsed with IPR. The
 * stream must start with a fixed 32-bit header; after it four strings are read with
 * readUTF8AsStringWithLength(2) and only the fourth is kept. Any failure leaves channelId as the
 * empty string and only prints a stack trace.
 */
package com.belsanex.cn.ganga.leqi.config;

import com.belsanex.cn.ganga.base.IBH;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;

import java.io.InputStream;

public class ConfigReader
{

	/**
	 * Stays null until the first getInstance call.
	 */
	private static ConfigReader instance = null;

	/**
	 * Empty until the resource is parsed; LeqiCharger passes it to every SDK payment call.
	 */
	public String channelId = "";

	public static ConfigReader getInstance()
	{
		if (instance == null)
		{
			instance = new ConfigReader();
			try
			{
				instance = new ConfigReader();
				IPW ipw = readResourceBytes();
				byte[] content = IBH.decodeXorVB1(ipw.toByteArray(), 0x07);
				IPR rs = new IPR(content);
				int head = rs.readI32();
				// The header must match before any string is read; otherwise the thrown Exception
				// lands in the catch below and channelId stays empty.
				if (head == 0x89090901)
				{
					// the first three entries are skipped
					rs.readUTF8AsStringWithLength(2);
					rs.readUTF8AsStringWithLength(2);
					rs.readUTF8AsStringWithLength(2);
					instance.channelId = rs.readUTF8AsStringWithLength(2);
				}
				else
				{
					throw new Exception();
				}
			}
			catch (Throwable t)
			{
				// Any Throwable ends here, including the NullPointerException from a null
				// readResourceBytes result. The instance is still returned, so callers get an
				// object with an empty channelId rather than null.
				new Exception("don't find the necessary configuration file").printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Reads the whole resource into an IPW, 1024 bytes at a time; the path is IR.Base() followed
	 * by the name in ConfigConstants.resourceNameBytes. Returns null if opening or reading throws.
	 */
	private static IPW readResourceBytes()
	{
		InputStream is = null;
		try
		{
			is = ConfigReader.class.getResourceAsStream(IR.Base() + new String(ConfigConstants.resourceNameBytes));
			IPW ipw = new IPW();
			byte[] buf = new byte[1024];
			int n;
			// read returns -1 at end of stream, so the loop copies every chunk, including a short
			// final one.
			while ((n = is.read(buf, 0, buf.length)) >= 0)
			{
				ipw.write(buf, 0, n);
			}
			return ipw;
		}
		catch (Throwable e)
		{}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Throwable e)
				{}
			}
		}
		return null;
	}
}
