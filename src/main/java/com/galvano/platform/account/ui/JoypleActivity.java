/*
 * Base activity for account screens that hosts one fragment at a time inside the content view and
 * swaps fragments through support-library transactions. onCreate removes the title bar and calls
 * initialize, which caches the application context and shared resources, takes the fragment
 * manager and registers one local-broadcast receiver for five session actions; onDestroy
 * unregisters it. contentViewId is only set in setContentView, and every show, switch and replace
 * call uses it as the container. The status callback from setStatuCallback is handed to the login
 * fragment when openLoginLayer runs.
 */
package com.galvano.platform.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.JR;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.BaseFragmentSupport;
import com.galvano.platform.account.ui.view.accounts.GalvanoLoginAccountFragment;
import com.galvano.platform.account.ui.view.accounts.JoypleClickWrapFragment;

public class JoypleActivity extends FragmentActivity implements BaseFragmentSupport {

	protected String TAG = this.getClass().getCanonicalName() + ":";

	/**
	 * Static, so it is shared by every instance; it is filled from the first activity that
	 * initializes and then kept.
	 */
	protected static Resources res;
	protected Context context;

	protected int contentViewId;
	protected FragmentManager fragmentManager;

	protected JoypleSession.JoypleStatusCallback authorizationCallback;

	protected LocalBroadcastManager localBroadcastManager;

	/**
	 * Receives each of the five session actions registered in initialize and only logs the action
	 * name.
	 */
	protected BroadcastReceiver joypleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			Logger.d("LocalBroadcast to manage the session state was received the action, actionName: %s", actionName);
		}
	};

	private void initialize() {
		// Holds the application context rather than the activity, and it is also used to inflate
		// the layout in setContentView.
		if (this.context == null) {
			this.context = this.getApplicationContext();
		}

		if (res == null) {
			res = getResources();
		}
		this.fragmentManager = this.getSupportFragmentManager();

		// register the session status action receiver
		if (this.localBroadcastManager == null) {
			this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
			this.localBroadcastManager.registerReceiver(this.joypleReceiver, new IntentFilter(JoypleSession.SESSION_ACCESS_ACTION));
			this.localBroadcastManager.registerReceiver(this.joypleReceiver, new IntentFilter(JoypleSession.SESSION_OPEN_ACTION));
			this.localBroadcastManager.registerReceiver(this.joypleReceiver, new IntentFilter(JoypleSession.SESSION_REISSUED_ACTION));
			this.localBroadcastManager.registerReceiver(this.joypleReceiver, new IntentFilter(JoypleSession.SESSION_CLOSED_ACTION));
			this.localBroadcastManager.registerReceiver(this.joypleReceiver, new IntentFilter(JoypleSession.SESSION_FAILED_ACTION));
		}

	}

	@Override
	public void setContentView(int resourceId) {

		super.setContentView(resourceId);
		// Inflates the layout a second, detached time only to read its root view id, which becomes
		// the transaction container; a root without an id gives View.NO_ID.
		View view = View.inflate(this.context, resourceId, null);
		this.contentViewId = view.getId();

		Logger.v(TAG + "%s", "setContentView, viewId:" + this.contentViewId);

	}

	/**
	 * The callback reaches the login fragment only if it is set before openLoginLayer is called.
	 */
	public void setStatuCallback(JoypleSession.JoypleStatusCallback callback) {
		this.authorizationCallback = callback;
	}

	protected void openClickWrapLayer() {
		// The click-wrap screen shows only when no agreement is stored and the welcome UI status
		// is false; it is not put on the back stack, so back does not undo it.
		if (!JoypleSharedPreferenceManager.getAgreementStatus(context) && !Joyple.getInstance().isWelcomeUIStatus()) {
			this.showFragment(JoypleClickWrapFragment.newInstance(), false);
		}
	}

	protected void openLoginLayer() {
		// Put on the back stack and animated.
		BaseFragment fragment = GalvanoLoginAccountFragment.newInstance(this.authorizationCallback);
		this.showFragment(fragment, true, true);
	}

	protected void hideSoftKeyboard(View view) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void showSoftkeyboard(View view) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(view, 0);
	}

	/**
	 * Defaults to a back-stack entry with no animation.
	 */
	public void showFragment(BaseFragment fragment) {
		this.showFragment(fragment, true);
	}

	protected void showFragment(BaseFragment fragment, boolean isAddStack) {
		this.showFragment(fragment, isAddStack, false);
	}

	protected void showFragment(BaseFragment fragment, boolean isAddStack, boolean isAnim) {

		FragmentTransaction transaction = this.fragmentManager.beginTransaction();

		// A back-stack entry lets popFragment or the back key reverse this replace.
		if (isAddStack) {
			transaction.addToBackStack(null);
		}

		if (isAnim) {
			setCustomizedAnimations(transaction);
		}

		// The tag is the fragment type's enum name, so a fragment can later be found by its type.
		transaction.replace(this.contentViewId, fragment, fragment.getFragmentType().name());
		transaction.commit();
		Logger.d(TAG + "showFragment, fragmentId:%s", fragment.getFragmentType());
	}

	public void switchFragments(BaseFragment currentFragment, BaseFragment newFragment) {
		FragmentTransaction transaction = this.fragmentManager.beginTransaction();
		transaction.addToBackStack(null);
		// Removes the current fragment explicitly before replacing the container, all inside one
		// back-stack entry.
		transaction.remove(currentFragment);
		transaction.replace(this.contentViewId, newFragment, newFragment.getFragmentType().name());
		transaction.commit();
		Logger.d(TAG + "switchFragments, currentFragment:%s - newFragment:%s", currentFragment.getFragmentType(), newFragment.getFragmentType());
	}

	public void removeFragment(BaseFragment fragment) {
		FragmentTransaction transaction = this.fragmentManager.beginTransaction();
		// No back-stack entry is added, so this removal cannot be popped.
		transaction.remove(fragment);
		transaction.commit();
		Logger.d(TAG + "removeFragment, fragmentId:%s", fragment.getFragmentType());
	}

	public void popFragment() {
		// Pops the latest back-stack entry, which comes from showFragment with isAddStack true or
		// from switchFragments.
		this.fragmentManager.popBackStack();
	}

	private void setCustomizedAnimations(FragmentTransaction transaction) {
		// Custom slide animations apply only when the device flag reports Honeycomb support.
		if (DeviceUtilsManager.SUPPORTS_HONEYCOMB) {
			transaction.setCustomAnimations(JR.anim("fragment_slide_show"), JR.anim("fragment_slide_hide"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is added, so subclasses must call
		// setContentView only after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs before subclass code so that context and fragmentManager exist when setContentView
		// and showFragment use them.
		this.initialize();

		Logger.v(TAG + "%s", "onCreate, bundle:" + savedInstanceState);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		Logger.v(TAG + "%s", "onAttachFragment");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.v(TAG + "%s", "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.v(TAG + "%s", "onRestart");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.v(TAG + "%s", "onRestoreInstanceState:" + savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.v(TAG + "onActivityResult, requestCode:%d resultCode:%d intentData:%s", requestCode, resultCode, data == null ? "NULL" : data.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.v(TAG + "%s", "onResume");
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Logger.v(TAG + "%s", "onResumeFragments");
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		super.startActivityFromFragment(fragment, intent, requestCode);
		Logger.v(TAG + "%s", "startActivityFromFragment");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Logger.v(TAG + "%s", "onBackPressed");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.v(TAG + "%s", "onPause");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.v(TAG + "onSaveInstanceState:%s", outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.v(TAG + "%s", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in initialize; it assumes initialize ran in onCreate,
		// because localBroadcastManager is not null-checked here.
		this.localBroadcastManager.unregisterReceiver(this.joypleReceiver);
		Logger.v(TAG + "%s", "onDestroy");
	}
}
