package com.nhn.mgc.cpa.common.result;

/**
 * STAND-IN for Naver's CPA SDK error result (com.nhn.mgc.cpa), which no registry serves.
 */
public class CPAErrorResult {
}
