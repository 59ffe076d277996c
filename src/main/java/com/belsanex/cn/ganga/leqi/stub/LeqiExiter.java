/*
 * Supplies no exit dialog: exit only tells a non-null listener, through onNoExiterProvide, that
 * the game must handle exit itself.
 */
package com.belsanex.cn.ganga.leqi.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class LeqiExiter implements IExiter
{
	@Override
	public final void exit(Activity activity, SFOnlineExitListener listener)
	{
		// 渠道不提供退出界面，交由游戏处理
                if (listener != null)
                {
                    listener.onNoExiterProvide();
                }
	}
}
