/*
 * Points the GCM library's broadcast handling at GcmIntentService by returning that class's
 * canonical name.
 */
package com.galvano.shining;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmBroadcastReceiver extends GCMBroadcastReceiver {
    
	@Override 
	protected String getGCMIntentServiceClassName(Context context) { 
		return GcmIntentService.class.getCanonicalName();
	}

}
