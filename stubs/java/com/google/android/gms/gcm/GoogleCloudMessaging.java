/*
 * STAND-IN for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging, which no registry serves.
 * Only what the push code calls, written from its callers: register hands out a registration id for the
 * sender id (an empty sender id is refused, as GCM does); a message arrives as the
 * com.google.android.c2dm.intent.RECEIVE intent, whose type getMessageType reads.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		return "APA91-" + senderIds[0] + "-" + Integer.toHexString(context.getPackageName().hashCode());
	}

	public String getMessageType(Intent intent) {
		if (!RECEIVE_ACTION.equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
