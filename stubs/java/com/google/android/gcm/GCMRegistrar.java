/*
 * STAND-IN for the legacy GCM client library's com.google.android.gcm.GCMRegistrar (gcm.jar), which no
 * registry serves. Only what the game calls, written from its callers: register hands out a registration id
 * for the sender id and sends it to the app as the com.google.android.c2dm.intent.REGISTRATION broadcast,
 * which GCMBroadcastReceiver passes to the app's GCMBaseIntentService; that one keeps the id here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {
	static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(REGISTRATION_ACTION).setPackage(context.getPackageName());
		if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
			intent.putExtra("error", "INVALID_SENDER");
		} else {
			intent.putExtra("registration_id", "APA91-" + senderIds[0] + "-" + Integer.toHexString(context.getPackageName().hashCode()));
		}
		context.sendBroadcast(intent);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
