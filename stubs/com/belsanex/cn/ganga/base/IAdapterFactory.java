package com.belsanex.cn.ganga.base;

/** Stand-in for the channel aggregator library, which loads the adapter (not part of this project). */
public interface IAdapterFactory {
	ICharger charger();

	IActivityStub activityStub();

	IExiter exiter();

	IUserManager userManager();

	IExtend extend();
}
