/*
 * Hands out this channel's implementations of the base interfaces, creating each on first request
 * and returning the same object afterward. Reuse matters: LeqiCharger keeps the pending PayInfo
 * and LeqiUserManager keeps the game's login listener in instance fields, so later calls must
 * reach the same objects.
 */
package com.belsanex.cn.ganga.leqi.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory
{
	private LeqiCharger chargerImpl;
	@Override
	public ICharger charger()
	{
		// The assignment inside the conditional caches the new charger, so the second call returns
		// the first object.
		return chargerImpl == null ? chargerImpl = new LeqiCharger() : chargerImpl;
	}

	private LeqiActivityStub activityStubImpl;
	@Override
	public IActivityStub activityStub()
	{
		return activityStubImpl == null ? activityStubImpl = new LeqiActivityStub() : activityStubImpl;
	}

	private LeqiExiter exiterImpl;
	@Override
	public IExiter exiter()
	{
		return exiterImpl == null ? exiterImpl = new LeqiExiter() : exiterImpl;
	}

	private LeqiUserManager userManagerImpl;
	@Override
	public IUserManager userManager()
	{
		return userManagerImpl == null ? userManagerImpl = new LeqiUserManager() : userManagerImpl;
	}

	private LeqiExtend extend;
	@Override
	public IExtend extend()
	{
		return extend == null ? extend = new LeqiExtend() : extend;
	}
}
