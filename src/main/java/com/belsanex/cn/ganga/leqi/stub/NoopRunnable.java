/*
 * Empty Runnable passed to FYGameSDK.initSDK; the stub argument is not kept.
 */
package com.belsanex.cn.ganga.leqi.stub;

final class NoopRunnable implements Runnable
{

    NoopRunnable(LeqiActivityStub stub)
    {
    }

    @Override
    public final void run()
    {
    }

}
