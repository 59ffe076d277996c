/*
 * SdkObject subclass for ad platforms; after the superclass constructor it only stores the context
 * in _context.
 */
package com.jaeger.util.sdk.platform.adPlatform;

import android.content.Context;

import com.jaeger.util.sdk.SdkObject;

public class SdkAdPlatform extends SdkObject
{

	public SdkAdPlatform(Context context)
	{
		super(context);
		_context = context;
	}

}
