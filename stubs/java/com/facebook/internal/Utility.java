/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.internal.Utility, which no registry serves.
 * Only what the project calls: the Facebook application id from the application's manifest meta-data
 * "com.facebook.sdk.ApplicationId" (null when absent). The id is normally given as a string resource;
 * a plain integer value is accepted too.
 */
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Utility {
	static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

	private Utility() {
	}

	@SuppressWarnings("deprecation")
	public static String getMetadataApplicationId(Context context) {
		if (context == null) {
			return null;
		}
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		if (info == null || info.metaData == null) {
			return null;
		}
		Object value = info.metaData.get(APPLICATION_ID_PROPERTY);
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof Integer || value instanceof Long) {
			return String.valueOf(value);
		}
		return null;
	}
}
