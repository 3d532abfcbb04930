package com.nhn.mgc.cpa;

import android.os.Bundle;

import com.nhn.mgc.cpa.common.result.CPAErrorResult;

/**
 * STAND-IN for Naver's CPA SDK listener (com.nhn.mgc.cpa), which no registry serves.
 */
public interface CPACommonEventListener {
	void onSuccess(Bundle bundle);

	void onError(CPAErrorResult errorResult);

	void onCancel();
}
