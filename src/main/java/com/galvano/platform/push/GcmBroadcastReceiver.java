package com.galvano.platform.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * GCM 메시지(com.google.android.c2dm.intent.RECEIVE)를 받아 wake lock 을 잡은 채 GcmIntentService 로 넘긴다.
 * 서비스는 처리를 마치면 completeWakefulIntent 로 wake lock 을 놓는다.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
	}
}
