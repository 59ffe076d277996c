/*
 * Keeps the latest role id and role name in static fields that LeqiCharger sends with each
 * payment. setRoleData ignores level, server and game name, and setData does nothing.
 */
package com.belsanex.cn.ganga.leqi.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IExtend;

public final class LeqiExtend implements IExtend
{
	/**
	 * Holds "0" and "1" until setRoleData runs; payments made earlier send these values.
	 */
	public static String roleIdValue = "0";
	public static String roleNameValue = "1";
	@Override
	public final void setRoleData(Context context, String roleId,
			String roleLevel, String serverId, String roleName, String gameName)
	{
		roleIdValue = roleId;
		roleNameValue = roleName;
	}

	@Override
	public final void setData(Context context, String key, Object value)
	{}
}
