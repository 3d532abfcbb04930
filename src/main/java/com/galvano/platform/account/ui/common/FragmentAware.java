/*
 * Declares the hooks a host implements so BaseFragment screens can request switches, pass string
 * data, go back and report start or finish.
 */
package com.galvano.platform.account.ui.common;

public interface FragmentAware {
	/**
	 * Interface fields are implicitly public static final, so DATA is a shared constant key.
	 */
	String DATA = "DATA";
	void fragmentSwitch(BaseFragment fragmentBackCurrent, BaseFragment fragmentToBeAdded);
	void fragmentSwitch(BaseFragment fragmentBackCurrent, BaseFragment fragmentToBeAdded, boolean initData);
	void fragmentDataMove(BaseFragment fragmentBackCurrent, BaseFragment fragmentToBeAdded, String data);
	void fragmentDataMove(BaseFragment fragmentBackCurrent, BaseFragment fragmentToBeAdded, String data, boolean initData);
	void fragmentPushBack();
	void fragmentOnStart(BaseFragment base);
	void fragmentFinish(BaseFragment fragment);
}
