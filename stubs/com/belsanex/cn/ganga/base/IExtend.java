package com.belsanex.cn.ganga.base;

import android.content.Context;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface IExtend {
	void setRoleData(Context context, String roleId, String roleLevel, String serverId, String roleName, String gameName);

	void setData(Context context, String key, Object value);
}
