/*
 * Receives the SDK init outcome for the listener created in LeqiActivityStub.onCreate. It records
 * the outcome in the static LeqiActivityStub.initialized flag that login checks, then forwards
 * "success" or "fail" to the InitListenerFactory listener. It forwards only when the class named
 * by LeqiActivityStub's byte table loads and a listener is registered.
 */
package com.belsanex.cn.ganga.leqi.stub;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.OnSDKInitListener;

final class InitSdkListener implements OnSDKInitListener
{

    private final Activity activity;
    private LeqiActivityStub owner;

    InitSdkListener(LeqiActivityStub owner, Activity activity)
    {
		this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void initSuccess()//初始化成功
    {
        Log.e("leqi", "初始化成功");
        LeqiActivityStub.initialized = true;
        // The class-load check runs first, so when that class is absent nothing is reported; the
        // flag is still set.
        if (LeqiActivityStub.isSdkClassLoaded(activity) && InitListenerFactory.getInitListener() != null)
        {
            InitListenerFactory.getInitListener().onResponse("success", "");
        }
    }

    @Override
    public final void initFailure()
    {
        Log.e("leqi", "初始化失败");
        LeqiActivityStub.initialized = false;
        if (LeqiActivityStub.isSdkClassLoaded(activity) && InitListenerFactory.getInitListener() != null)
        {
            InitListenerFactory.getInitListener().onResponse("fail", "");
        }
    }
}
