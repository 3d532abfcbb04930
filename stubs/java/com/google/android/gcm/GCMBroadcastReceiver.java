/*
 * STAND-IN for the legacy GCM client library's com.google.android.gcm.GCMBroadcastReceiver (gcm.jar), which
 * no registry serves. Written from its subclass here: it starts the named GCMBaseIntentService with the
 * REGISTRATION or RECEIVE intent it got.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context)));
	}

	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
