/*
 * Ties the FYGameSDK lifecycle to the host activity. onCreate obtains the default SDK and starts
 * init with an InitSdkListener, resume and pause show and hide the float button, and destroy exits
 * the SDK. The SDK reference and the initialized flag are static, so LeqiUserManager,
 * LoginListener and LeqiCharger reach them through getSdk and isInitialized. onCreate must run
 * before onResume, onPause or onDestroy, because those dereference sdk.
 */
package com.belsanex.cn.ganga.leqi.stub;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.game.sdk.FYGameSDK;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;

public final class LeqiActivityStub implements IActivityStub
{

	private final static byte[] classNameBytes = new byte[]
	{ 0x63, 0x6f, 0x6d, 0x2e, 0x73, 0x6e, 0x6f, 0x77, 0x66, 0x69, 0x73, 0x68, 0x2e, 0x63, 0x6e,
			0x2e, 0x67, 0x61, 0x6e, 0x67, 0x61, 0x2e, 0x62, 0x61, 0x73, 0x65, 0x2e, 0x49, 0x49,
			0x6e, 0x69, 0x74, 0x4c, 0x69, 0x73, 0x74, 0x65, 0x6e, 0x65, 0x72 };

	/**
	 * Null until onCreate; onResume, onPause, onDestroy and every caller of getSdk need it set.
	 */
	private static FYGameSDK sdk;
	
	public static FYGameSDK getSdk() {
		return sdk;
	}

	/**
	 * Written only by the InitSdkListener callbacks: false until init succeeds, and set back to
	 * false on failure.
	 */
	static boolean initialized = false;

	@Override
	public final void applicationInit(Activity activity)
	{}

	@Override
	public final void applicationDestroy(Activity activity)
	{}

	@Override
	public final void onCreate(Activity activity)
	{
		sdk = FYGameSDK.defaultSDK();
		// The listener sets initialized; the Runnable argument is a NoopRunnable whose run is
		// empty.
		sdk.initSDK(activity, new InitSdkListener(this, activity), new NoopRunnable(this));
	}

	@Override
	public final void onResume(Activity activity)
	{
		sdk.createFloatButton();// 展示悬浮按钮
	}

	@Override
	public final void onPause(Activity activity)
	{
		sdk.removeFloatButton();// 隐藏悬浮按钮
	}

	@Override
	public final void onRestart(Activity activity)
	{}

	@Override
	public final void onStop(Activity activity)
	{}

	@Override
	public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{}

	@Override
	public final void onNewIntent(Intent intent)
	{}

	@Override
	public final void onDestroy(Activity activity)
	{
		sdk.exitSDK();
	}

	public static boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Builds a class name from classNameBytes with IUtils.bytesToString and tries to load it with
	 * the activity's class loader. A load failure is logged as a warning and gives false.
	 */
	static boolean isSdkClassLoaded(Activity activity)
	{
		try
		{
			Class clz = activity.getClassLoader().loadClass(IUtils.bytesToString(classNameBytes));
			// loadClass throws rather than returning null when the class is missing, so the catch
			// is the real false path.
			if (clz != null)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			Log.w("leqi", IUtils.bytesToString(classNameBytes) + " not found");
		}
		return false;
	}
}
