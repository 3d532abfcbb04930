/*
 * Signs a user in through a Google Play Services client (Plus API with the games scope), then
 * passes the signed-in account name to Joyple's authorize flow as the GOOGLE_PLAY auth type.
 * googlePlayGuestLogin builds a fresh client, checks that Play Services is available and connects.
 * A failed connection with a resolution launches it under REQUEST_CODE_SIGN_IN, and a RESULT_OK in
 * onActivityResult reconnects. onConnected reads the account name and starts authorization. The
 * client is static and the class is a lazily created singleton, and thirdPartyLogin must set
 * joypleStatusCallback before any failure path reports through it.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.util.Map;

public class AuthClientGPlayGuest extends AuthClient {

	private final String TAG = "[AuthClientGPlayGuest]";

	/**
	 * Static and replaced on every googlePlayGuestLogin. expires, onStart, onStop and
	 * onActivityResult dereference it without a null check, so googlePlayGuestLogin must have run
	 * first.
	 */
	private static GoogleApiClient mGoogleApiClient;
	/**
	 * Set from the Plus account name in onConnected and reset to an empty string by expires.
	 */
	private String mCurrentAccount;
	private Activity mActivity;
	private ConnectionResult mConnectionResult;
	/**
	 * Passed to startResolutionForResult and matched in onActivityResult to resume the connection.
	 */
	private static final int REQUEST_CODE_SIGN_IN = 2;
	/**
	 * Request code for the Play Services error dialog, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 2001;

	/**
	 * Holder idiom: the JVM initializes instance once, on the first getInstance call.
	 */
	private static final class AuthClientHolder {
		public static final AuthClientGPlayGuest instance = new AuthClientGPlayGuest();
	}

	public static AuthClientGPlayGuest getInstance() {
		return AuthClientHolder.instance;
	}

	/**
	 * Rejects null account info or listener with a runtime exception before any request is built.
	 * On success the token is restored into tokenListener; on error handleException expires the
	 * session, which also disconnects the Google client.
	 */
	void authorize(Context context, Map<String, Object> userInfo, final TokenManager.TokenListener tokenListener) {
		if (userInfo == null) {
			throw new JoypleRuntimeException("Unable authorize: user account info is NULL.");
		}

		if (tokenListener == null) {
			throw new JoypleRuntimeException("Unable authorize: tokenListener is NULL.");
		}

		this.context = context;
		ObjectCallback<JoypleToken> authorizationCallback = new ObjectCallback<JoypleToken>() {
			public void onComplete(JoypleToken result, Response response) {
				doTokenRestore(result, tokenListener);
			}

			public void onError(Response response) {
				handleException(response);
			}
		};

		Request request = JoypleAPI.getAuthorizationRequest(GalvanoAccounts.AUTHENTICATION_URI, userInfo, authorizationCallback);
		Logger.i(TAG + " authorizationCallback GOOGLE Play Guest!!!!!!!!!!!!!!!!!!!!!!!!!!");
		JoypleAPI.requestAPI(request);
	}

	/**
	 * Same type that onConnected passes to Joyple authorize.
	 */
	AuthType getAuthType() {
		return AuthType.GOOGLE_PLAY;
	}

	final void notifySessionStatus() {
		joyple.setAuthType(getAuthType());
		joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.getState(), null);
	}

	/**
	 * Synchronized so the parent's error handling and the session expiry run as one step per
	 * failed response.
	 */
	final synchronized void handleException(Response response) {
		super.handleException(response);
		doExpiresSession();
		Logger.i(TAG + ", Google Play Guest session expires() called");
	}

	/**
	 * After the parent expires the session, expires() clears the default Google account and
	 * disconnects if a connection is open.
	 */
	final void doExpiresSession() {
		super.doExpiresSession();
		expires();
		Logger.i(TAG + ", Google Play Guest doExpiresSession() called. expires() called.");
	}

	/**
	 * loginType is not used. The callback is stored before login starts because every later
	 * asynchronous success or failure report goes through it.
	 */
	public void thirdPartyLogin(Activity activity, int loginType, JoypleSession.JoypleStatusCallback callback) {
		this.joypleStatusCallback = callback;
		googlePlayGuestLogin(activity);

	}

	public void googlePlayGuestLogin(Activity activity) {

		Logger.d(TAG + " activity:" + activity);
		mActivity = activity;

		// The previous client is disconnected before the static field is overwritten, so it does
		// not stay connected once it is unreachable.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
				.addApi(Plus.API)
				.addScope(new Scope(TextUtils.join(" ", new String[] { "https://www.googleapis.com/auth/games" })))
				.addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(connectionFailedListener)
				.build();

		int pResultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);

		if (pResultCode == ConnectionResult.SUCCESS) {
			Logger.d(TAG + " isGooglePlayServicesAvailable SUCCESS!!!!!!!!!!!!!!!!!!!!!!");
			// The client was built just above, so this normally connects; the guard only skips
			// connect when a connection is already open or in progress.
			if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
				Logger.d(TAG + " connect start!!!!!!!!!!!!!!!!!!!!!!!!");
				mGoogleApiClient.connect();
			} else {
				Logger.d(TAG + " connect started OR starting!!!!!!!!!!!!!!!!!!!!!!!!");
			}
		} else {
			Logger.d(TAG + " isGooglePlayServicesAvailable false!!!!!!!!!!!!!!!!!!!!!!" + pResultCode);

			// A recoverable code shows the platform error dialog. Cancelling it reports
			// ACCESS_FAILED, and its result arrives under REQUEST_CODE_RECOVER_PLAY_SERVICES.
			if (GooglePlayServicesUtil.isUserRecoverableError(pResultCode)) {
				// recoverable error code -> try to recover
				GooglePlayServicesUtil
						.getErrorDialog(pResultCode, mActivity, REQUEST_CODE_RECOVER_PLAY_SERVICES,
								new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										Logger.d(TAG
												+ " isGooglePlayServicesAvailable false getErrorDialog!!!!!!!!!!!!!!!!!!!!!!"
												+ REQUEST_CODE_RECOVER_PLAY_SERVICES);
										Toast.makeText(mActivity, "Google Play Services must be installed.",
												Toast.LENGTH_SHORT).show();
										joypleStatusCallback.callback(JoypleSession.getActiveSession(),
												JoypleSession.State.ACCESS_FAILED,
												JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_PLAY_ERROR));
									}
								}).show();
			} else {
				// unable to recover
				Toast.makeText(mActivity, "This device is not supported", Toast.LENGTH_LONG).show();
				// Non-recoverable path: the caller's activity is finished and no status callback
				// is sent.
				mActivity.finish();
			}
		}

	}

	public boolean isLogin() {
		return this.isGPlayGuestLogin();
	}

	/**
	 * True only while the current client is connected; false when no client has been built yet.
	 */
	public boolean isGPlayGuestLogin() {
		boolean isLogin = false;

		if (mGoogleApiClient != null) {
			Logger.d(TAG + " isGPlayGuestLogin() isConnected:" + mGoogleApiClient.isConnected());
			isLogin = mGoogleApiClient.isConnected();
		} else {
			Logger.d(TAG + " isGPlayGuestLogin() mGoogleApiClient null");
		}

		return isLogin;
	}

	/**
	 * Clears the default account and disconnects only when connected; otherwise it only logs.
	 */
	public void expires() {

		if (mGoogleApiClient.isConnected()) {
			Logger.d( TAG + " expires() isConnected");
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mCurrentAccount = "";
		}
		Logger.d( TAG + " expires()");
	}

	/**
	 * Always null: this client exposes no token of its own.
	 */
	String getToken() {
		return null;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Logger.d(TAG + " onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		// RESULT_OK reconnects, unless already connected or connecting, so onConnected can read
		// the account. RESULT_CANCELED hides progress and reports ACCESS_FAILED. Any other result
		// code does nothing here.
		if (requestCode == REQUEST_CODE_SIGN_IN) {
			Logger.d(TAG + " onActivityResult REQUEST_CODE_SIGN_IN:" + requestCode + " resultCode:" + resultCode);

			if (resultCode == Activity.RESULT_OK && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
				Logger.d(TAG + " onActivityResult requestCode:" + requestCode + " resultCode RESULT_OK:" + resultCode);
				mGoogleApiClient.connect();
			}

			if (resultCode == Activity.RESULT_CANCELED) {
				Joyple.getInstance().hideProgress();
				joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED,
                        JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_PLAY_ERROR));

			}
		}

		// Only a cancelled recovery is handled. If Play Services is now available it only logs and
		// does not connect; otherwise it reports ACCESS_FAILED.
		if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
			if (resultCode == Activity.RESULT_CANCELED) {
				// Check whether Google Play Services became available after the error dialog
				int pResultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);

				if (pResultCode == ConnectionResult.SUCCESS) {
					Logger.d(TAG + " Google Play Services installed.!!!!!!!!!!!!!!!!!!!!!!!!");
				} else {
					Logger.d(TAG + " Google Play Services must be installed.!!!!!!!!!!!!!!!!!!!!!!!!");
					Joyple.getInstance().hideProgress();
					Toast.makeText(mActivity, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
					joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED,
                            JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_PLAY_ERROR));
				}
			}
		}
	}

	/* Called when the connection to Google Play Services fails */
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		/**
		 * Starts the resolution of the failed connection; the result arrives in
		 * onActivityResult with REQUEST_CODE_SIGN_IN.
		 */
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			Logger.d(TAG + " GoogleApiClient.OnConnectionFailedListener onConnectionFailed() ");
			mConnectionResult = connectionResult;
			// Without a resolution there is nothing to show the user, so the failure is reported
			// at once.
			if (!mConnectionResult.hasResolution()) {
				joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED,
						JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_PLAY_ERROR));
				return;
			}
			try {
				// Shows the resolution UI; its result returns via onActivityResult with
				// REQUEST_CODE_SIGN_IN.
				mConnectionResult.startResolutionForResult(mActivity, REQUEST_CODE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				Logger.d(TAG + " mConnectionResult.startResolutionForResult exception !!!!!");
				// If the resolution intent cannot be sent, connect is retried, which can call
				// onConnectionFailed again.
				mGoogleApiClient.connect();
			}
		}
	};

	/* Called when the Google Play Services connection is established or suspended */
	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		/* Google Play Services connection suspended */
		@Override
		public void onConnectionSuspended(int cause) {
			Logger.d(TAG + " GoogleApiClient.ConnectionCallbacks onConnectionSuspended() ");
			// A suspension is reported as ACCESS_FAILED, and no reconnect is attempted here.
			joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED,
                    JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_PLAY_ERROR));

		}

		/**
		 * Connected to Google Play Services: authorizes with the current account name.
		 */
		@Override
		public void onConnected(Bundle connectionHint) {
			Logger.d(TAG + " GoogleApiClient.ConnectionCallbacks onConnected() ");

			// Read right after connecting. A null name means no account is available and is
			// reported as ACCESS_FAILED below.
			mCurrentAccount = Plus.AccountApi.getAccountName(mGoogleApiClient);

			Logger.d(TAG + " GoogleApiClient.ConnectionCallbacks onConnected() mCurrentEmail: " + mCurrentAccount);

			if (mCurrentAccount != null) {
				Logger.d(TAG + " mCurrentEmail not null!!!!!!!!!!!!!!!!!! ");
				// The same status callback is passed on, so the caller hears the final login
				// outcome from Joyple's authorization.
				Joyple.getInstance().authorize(AuthType.GOOGLE_PLAY, mCurrentAccount, joypleStatusCallback);

			} else {
				joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED,
                        JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_PLAY_ERROR));
				Logger.d(TAG + " mCurrentEmail null!!!!!!!!!!!!!!!!!! ");
			}
		}
	};

	/**
	 * onStart and onStop tie the connection to the host activity's lifecycle and require a client
	 * built by googlePlayGuestLogin.
	 */
	public void onStart() {
		mGoogleApiClient.connect();
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

}
