/*
 * Keeps one process-wide Google Cloud Messaging registration and reports its token and push
 * settings to the push server. init must run first. It stores the context that every later step
 * reads, checks Play services, and then either loads the cached registration ID from shared
 * preferences or starts a background registration that saves the ID when it finishes. The isReady
 * flag and the regId field are shared by init, the background task and the request methods. Each
 * request method sends a POST to an endpoint in GalvanoPushAPI and hands the reply to
 * GalvanoNotificationResponseHandler, together with a success and failure event pair for the
 * caller's receiver.
 */
package com.galvano.platform.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvano.android.http.AbstractRequest;
import com.galvano.android.http.HttpMethod;
import com.galvano.android.http.JSONRequestRunner;
import com.galvano.android.http.RequestRunner;
import com.galvano.android.utils.Logger;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.GalvanoService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GalvanoNotificationService implements GalvanoService{
	private Context context;
	
	/**
	 * These preference keys hold the cached ID and the versionCode it was registered under; a
	 * differing version makes the cached ID stale.
	 */
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final int PUSH_ON = 1;
	public static final int PUSH_OFF = 0;
	
	private static final String GCM_SENDER_ID_META_INFO_KEY = "com.galvano.platform.push.gcm_id";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String TAG = "[GalvanoNotificationService]";
	/**
	 * Error code given to receivers when a request is refused locally, before any network call is
	 * made.
	 */
	private static final int API_ERROR = -1;
	/**
	 * Set by init once Play services is present and by storeRegistrationId. Cleared when
	 * background registration returns no ID, or when a token request finds no ID.
	 */
	private boolean isReady = false;
	
	private GoogleCloudMessaging gcm;
	private String regId;
	private String senderId;	
	
	/**
	 * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
	 * class initialisation makes that happen only once.
	 */
	private static final class GalvanoNotificationHolder {
		public static final GalvanoNotificationService instance = new GalvanoNotificationService();
	}

	public static GalvanoNotificationService getInstance() {
		return GalvanoNotificationHolder.instance;
	}
	
	public static boolean isAvailableService() {
		return getInstance().isReady();
	}
	
	@Override
	public void receiveEvent(GalvanoEvent event, JSONObject response) {
		Logger.d(TAG + " event = %s, response = %s", event.name(), response);
	}
	
	/**
	 * The context field is set before the call because getGcmSenderId reads it to find the
	 * manifest meta-data.
	 */
	public void init(final Context context){		
		this.context = context;		
		init(context, getGcmSenderId());
	}

	public void init(final Context context, final String senderId){		
		this.context = context;		
		this.senderId = senderId;
		
		// checkPlayServices reads the context field set just above. Without Play services no GCM
		// instance or ID is loaded, and isReady is left unchanged.
		if (checkPlayServices()) {				
			this.gcm = GoogleCloudMessaging.getInstance(context);
			this.regId = getRegistrationId(context);

			// An empty result means either no stored ID or one from another app version, so a new
			// ID is requested asynchronously.
			if (ObjectUtils.isEmpty(this.regId)) {
				registerInBackground();
			}
			
			// The flag is set before background registration finishes; onPostExecute clears it
			// again if registration returns no ID.
			isReady = true;
		} else {			
			Logger.d(TAG + "%s", "Google play service has been not installed.");
		}
	}
	
	/**
	 * This method does not check isReady. It fails only when no ID is held, and in that case it
	 * also clears isReady, so a call made before background registration completes takes this
	 * failure path.
	 */
	public void requestRegisterPushToken(final String userKey, final GalvanoEventReceiver receiver){		
		if(ObjectUtils.isEmpty(getRegistrationId())){
			receiver.onFailedEvent(GalvanoEvent.REGISTER_PUSH_TOKEN_FAILED, API_ERROR, "GCM regId is NULL.");
			Logger.d(TAG + "%s", "GCM RegId is NULL!");			
			isReady = false;
			return;
		}

		JSONObject option = new JSONObject();
		// The token is sent as a JSON body. A JSONException from put is swallowed and the request
		// is still sent.
		try {
			option.put("uid", userKey);
			option.put("gcode", Galvano.getGameCode());
			option.put("device", 1);
			option.put("token", getRegistrationId());
		} catch (JSONException e) {}

		// Passes both callbacks to the caller's receiver unchanged.
		GalvanoEventReceiver wrapperReceiver = new GalvanoEventReceiver() {
			public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
				receiver.onSuccessEvent(event, response);
			}

			public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
				receiver.onFailedEvent(event, errorCode, errorMessage);
			}
		};

		final AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoPushAPI.GALVANO_PUSH_SETTING_API).method(HttpMethod.POST).params(option);
		RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
		runner.call(new GalvanoNotificationResponseHandler(
				new GalvanoEvent[]{
						GalvanoEvent.REGISTER_PUSH_TOKEN, 
						GalvanoEvent.REGISTER_PUSH_TOKEN_FAILED }, wrapperReceiver
				));
	}
	
	public void requestUnregisterPushToken(final String userKey, final GalvanoEventReceiver receiver) {	
		
		// The request is refused with API_ERROR, before any network call, when init has not made
		// the service ready.
		if(!isReady){
			Logger.d(TAG + "Push is not ready!!!");
			receiver.onFailedEvent(GalvanoEvent.UNREGISTER_PUSH_TOKEN_FAILED, API_ERROR, "Push is not ready.");
			return;
		}
					
		final AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoPushAPI.GALVANO_PUSH_LOGOUT_API)
																.method(HttpMethod.POST)
																.addParameters("uid", userKey)
																.addParameters("gcode", Galvano.getGameCode())
																.addParameters("token", getRegistrationId());
		
		RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
		runner.call(new GalvanoNotificationResponseHandler(new GalvanoEvent[]{
																				GalvanoEvent.UNREGISTER_PUSH_TOKEN, 
																				GalvanoEvent.UNREGISTER_PUSH_TOKEN_FAILED }, receiver));
	}
	
	public void requestUpdatePushStatus(final String userKey, final int pushStatus, final GalvanoEventReceiver receiver){
		
		if(!isReady){
			Logger.d(TAG + "Push is not ready!!!");
			receiver.onFailedEvent(GalvanoEvent.UPDATE_PUSH_STATUS_FAILED, API_ERROR, "Push is not ready.");
			return;
		}
		
		// Only PUSH_ON (1) and PUSH_OFF (0) are accepted. For example, a status of 2 fails with
		// error code 0 and no request is sent.
		if(pushStatus != PUSH_ON && pushStatus != PUSH_OFF){
			receiver.onFailedEvent(GalvanoEvent.UPDATE_PUSH_STATUS_FAILED, 0, pushStatus + " status values is not valid.");
			return;
		}
		
		// PUSH_ON selects the alarmOn endpoint and PUSH_OFF selects alarmOff. Parameters are added
		// through addParameters rather than as a JSON body.
		final AbstractRequest.Builder builder = new AbstractRequest.Builder(pushStatus == PUSH_ON ? GalvanoPushAPI.GALVANO_PUSH_ON_API : GalvanoPushAPI.GALVANO_PUSH_OFF_API)
																.method(HttpMethod.POST)
																.addParameters("uid", userKey)
																.addParameters("gcode", Galvano.getGameCode())
																.addParameters("token", getRegistrationId());
		
		RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
		runner.call(new GalvanoNotificationResponseHandler(new GalvanoEvent[]{
																				GalvanoEvent.UPDATE_PUSH_STATUS, 
																				GalvanoEvent.UPDATE_PUSH_STATUS_FAILED }, receiver));
	}
			
	/**
	 * This method checks neither isReady nor the registration ID, and it sends no token: only the
	 * user key, game code, title and message.
	 */
	public void requestSendMessage(final String userKey, final String title, final String msg, final GalvanoEventReceiver receiver){
		JSONObject option = new JSONObject();
		try {
			option.put("uid", userKey);
			option.put("gcode", Galvano.getGameCode());
			option.put("title", title);
			option.put("msg", msg);
		} catch (JSONException e) {}
		
		final AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoPushAPI.GALVANO_PUSH_EACH_SEND_API)
																.method(HttpMethod.POST)
																.params(option);
		
		RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
		runner.call(new GalvanoNotificationResponseHandler(new GalvanoEvent[]{
																				GalvanoEvent.SEND_PUSH_MESSAGE, 
																				GalvanoEvent.SEND_PUSH_MESSAGE_FAILED }, receiver));
	}
	
	public boolean isReady(){
		return isReady;
	}
	
	/**
	 * Returns null before init, empty when init found no usable cached ID, and the real ID once
	 * one is loaded or stored by storeRegistrationId.
	 */
	public String getRegistrationId(){
		return regId;
	}
	
	private boolean checkPlayServices() {
		// Any result other than SUCCESS counts as unavailable, including results the user could
		// resolve.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;
	}
	
	private String getRegistrationId(Context context) {
				
		SharedPreferences prefs = Galvano.getCommonPreferences(context);
		// Returns empty when nothing is stored. An ID saved under a different versionCode, or with
		// no version at all (the MIN_VALUE default), is also treated as missing. For example,
		// stored version 12 with current version 13 returns empty, which triggers a fresh
		// registration.
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (ObjectUtils.isEmpty(registrationId)) {			
			Logger.d(TAG + "%s", "Registration not found in prefences.");
			return "";
		}
		
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion();
		
		if (registeredVersion != currentVersion) {
			Logger.d(TAG + "%s", "App version changed.");
			return "";
		}
		return registrationId;
	}
	
	/**
	 * gcm.register blocks on the network, so it runs on an AsyncTask worker thread. onPostExecute
	 * runs on the UI thread and either saves the ID or clears isReady.
	 */
	private void registerInBackground() {
		
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String regId = null;
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				try {
					// A null sender ID, which happens when the meta-data bundle lacks the key, is
					// replaced with an empty string before registering.
					if (senderId == null) {
						senderId = "";
					}
					regId = gcm.register(senderId);
					Logger.d(TAG + "registerInBackground() = %s", regId);

				} catch (IOException e) {
					Logger.e(e, TAG + ", %s", e.getMessage());
				}

				return regId;
			}

			@Override
			protected void onPostExecute(String regId) {
				if (ObjectUtils.isEmpty(regId)) {
					isReady = false;
				} else {
					storeRegistrationId(context, regId);
				}
			}
		}.execute(null, null, null);
	}
	
	private void storeRegistrationId(Context context, String regId) {
		// Updates the in-memory ID first, then saves it with the current versionCode so
		// getRegistrationId(Context) can detect an app update. commit writes to storage
		// synchronously.
		this.regId = regId;
		final SharedPreferences prefs = Galvano.getCommonPreferences(context);
		int appVersion = getAppVersion();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
		isReady = true;
		
		Logger.d(TAG + "storeRegistrationId(), regId = %s", this.regId);
	}
		
	/**
	 * Returns the versionCode of the running package. A NameNotFoundException for the app's own
	 * package name is rethrown as an unchecked exception.
	 */
	private int getAppVersion() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * Returns empty when the manifest has no meta-data bundle, and null when the bundle lacks the
	 * key.
	 */
	private String getGcmSenderId() {
		String key = "";
		
		try{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				key = ai.metaData.getString(GCM_SENDER_ID_META_INFO_KEY);
				Logger.i(TAG + " getGcmSenderId in meta-data = %s", key);
			}
			
		}catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
		
		return key;
	}
}
