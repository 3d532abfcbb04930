package com.nhn.android.appstore.iap.cpa;

import android.content.Context;
import android.os.Bundle;

import com.nhn.mgc.cpa.CPACommonEventListener;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for Naver App Store's CPA manager, a store service that can't be had here. It records the app codes
 * that reached their CPA goal and answers success.
 */
public class NIAPCPAManager {
	private static final NIAPCPAManager instance = new NIAPCPAManager();
	private final Set<String> goals = new HashSet<String>();

	public static NIAPCPAManager getInstance() {
		return instance;
	}

	public void provideCPAGoalBenefit(Context context, String appCode, CPACommonEventListener listener) {
		goals.add(appCode);
		Bundle bundle = new Bundle();
		bundle.putString("appCode", appCode);
		listener.onSuccess(bundle);
	}

	/** the app codes whose CPA goal benefit was provided */
	public boolean isGoalProvided(String appCode) {
		return goals.contains(appCode);
	}
}
