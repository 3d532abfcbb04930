package com.galvano.platform.account.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 계정 화면 한 장. 하위 클래스는 생성자에서 fragmentType 과 layoutId 를 정하고, 화면 이동은 FragmentAware (호스트 액티비티) 에 맡긴다.
 */
public abstract class BaseFragment extends Fragment {
	protected String TAG = getClass().getSimpleName() + ":";

	protected FragmentType fragmentType;
	protected int layoutId;
	protected int titleRes;
	protected View rootView;
	protected Activity activity;
	protected FragmentAware fragmentAware;

	private ProgressDialog progressDialog;

	public FragmentType getFragmentType() {
		return fragmentType;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		if (activity instanceof FragmentAware) {
			fragmentAware = (FragmentAware) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}

	protected void showProgress() {
		hideProgress();
		progressDialog = ProgressDialog.show(activity, null, null, true);
	}

	/** 네트워크 콜백에서도 부른다. */
	protected void hideProgress() {
		final ProgressDialog dialog = progressDialog;
		progressDialog = null;
		if (dialog != null && activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	protected void showSoftkeyboard(View view) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	protected void hideSoftKeyboard(View view) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void back() {
		fragmentAware.fragmentPushBack();
	}

	protected void finish() {
		if (fragmentAware != null) {
			fragmentAware.fragmentFinish(this);
		} else {
			activity.finish();
		}
	}

	protected void switchFragment(BaseFragment current, BaseFragment next) {
		fragmentAware.fragmentSwitch(current, next);
	}
}
