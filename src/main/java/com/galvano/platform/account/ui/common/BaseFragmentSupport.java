/*
 * Declares the operations a host uses to push, pop, swap and remove BaseFragment screens.
 */
package com.galvano.platform.account.ui.common;

public interface BaseFragmentSupport {
	void popFragment();
	void showFragment(BaseFragment fragment);
	void switchFragments(BaseFragment fragmentPoped, BaseFragment fragmentToBeAdded);
	void removeFragment(BaseFragment fragment);

}
