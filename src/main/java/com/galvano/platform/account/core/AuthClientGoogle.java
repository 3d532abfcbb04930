/*
 * Signs a user in with a Google account through Google Play Services and turns the result into a
 * platform session. googleLogin builds a new GoogleApiClient and connects it. onConnected then
 * reads the account name and calls accountInfoAccessTask, whose GoogleAccountInfoTask fetches an
 * OAuth2 token off the main thread. onPostExecute either authorizes with that token (type 1) or
 * verifies it and switches the Google account link on (type 2). Most failures are reported to
 * joypleStatusCallback as ACCESS_FAILED, so thirdPartyLogin or onCreate must set that callback
 * before these paths run. mGoogleApiClient and googleToken are static and so shared by every
 * instance.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.galvano.platform.GameInfoManager;
import com.galvano.platform.Galvano;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.JoypleApp;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance. It keeps the activity, account and service type between
 * the asynchronous Google callbacks.
 */
public class AuthClientGoogle extends AuthClient {

	private final String TAG = "[AuthClientGoogle]";

	/**
	 * Last token delivered by GoogleAccountInfoTask. fetchToken clears it from the Google token
	 * cache before asking for a new one, so each fetch returns a fresh token.
	 */
	static String googleToken;

	private ConnectionResult mConnectionResult = null;
	/**
	 * Replaced on every googleLogin call. onStart, onStop and onActivityResult use it without a
	 * null check, so googleLogin must have run first.
	 */
	private static GoogleApiClient mGoogleApiClient;
	/**
	 * 1 means authorize with the token and 2 means verify and link the Google account. The value
	 * is copied into each GoogleAccountInfoTask when the task is created.
	 */
	private int mServiceType;
	/**
	 * Set in onConnected and reset to "" by expires. A null or empty value makes
	 * accountInfoAccessTask report ACCESS_FAILED instead of fetching a token.
	 */
	private String mCurrentAccount;

	/**
	 * Used both as the authorize service type and as the "on" value that connectGoogleAccounts
	 * sends.
	 */
	private static final int ACCOUNT_ON = 1;
	private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 3001;
	private static final int REQUEST_CODE_SIGN_IN = 1;

	private Activity mActivity;

	/**
	 * The "oauth2:" prefix followed by space-separated scopes is the form GoogleAuthUtil.getToken
	 * takes for one token covering several scopes. googleLogin joins the same four scopes again
	 * for the client.
	 */
	private static final String ACCESS_SCOPE = "oauth2:" + TextUtils.join(" ", new String[] {
			"https://www.googleapis.com/auth/plus.login",
			Scopes.PLUS_ME,
			Scopes.PROFILE,
			"https://www.googleapis.com/auth/userinfo.email" });

	public AuthClientGoogle() {}

	/**
	 * Holder idiom: the instance is created when this is first called, and class loading makes
	 * that creation thread-safe.
	 */
	public static AuthClientGoogle getInstance() {
		return AuthClientHolder.instance;
	}

	private static final class AuthClientHolder {

		public static final AuthClientGoogle instance = new AuthClientGoogle();
	}

	/**
	 * Throws JoypleRuntimeException before any request if the account info or the listener is
	 * null. On success doTokenRestore hands the tokens to the listener. On error handleException
	 * also ends the Google connection.
	 */
	@Override
	void authorize(Context context, Map<String, Object> accountInfo, final TokenManager.TokenListener tokenListener) {

		if (accountInfo == null) {
			throw new JoypleRuntimeException("Unable authorize: user account info is NULL.");
		}

		if (tokenListener == null) {
			throw new JoypleRuntimeException("Unable authorize: tokenListener is NULL.");
		}

		this.context = context;

		Request request = JoypleAPI.getAuthorizationRequest(
				GalvanoAccounts.AUTHENTICATION_URI,
				accountInfo, new ObjectCallback<JoypleToken>() {
			@Override
			public void onComplete(JoypleToken tokens, Response response) {
				doTokenRestore(tokens, tokenListener);
			}

			@Override
			public void onError(Response response) {
				handleException(response);
			}
		});

		Logger.i(TAG + " authorizationCallback GOOGLE !!!!!!!!!!!!!!!!!!!!!!!!!!");
		JoypleAPI.requestAPI(request);
	}

	@Override
	AuthType getAuthType() {
		return AuthType.GOOGLE;
	}

	/**
	 * Records GOOGLE as the auth type before reporting the session's current state with no
	 * exception.
	 */
	@Override
	final void notifySessionStatus() {
		joyple.setAuthType(getAuthType());
		joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.getState(), null);
	}

	/**
	 * Runs the base handling, then expires the session, so a server-side failure also drops the
	 * Google connection and the account name.
	 */
	@Override
	final synchronized void handleException(Response response) {
		super.handleException(response);
		this.doExpiresSession();
		Logger.i(TAG + ", Google session expires() called");
	}

	/**
	 * After the base expiry, expires() clears the default account and disconnects, but only if the
	 * client is connected.
	 */
	@Override
	final void doExpiresSession() {
		super.doExpiresSession();
		this.expires();
		Logger.i(TAG + ", Google doExpiresSession() called. expires() called.");
	}

	/**
	 * The callback is stored first because every failure path in googleLogin and in the connection
	 * listeners reports through it.
	 */
	@Override
	public void thirdPartyLogin(Activity activity, int type, JoypleSession.JoypleStatusCallback joypleStatusCallback) {
		this.joypleStatusCallback = joypleStatusCallback;
		googleLogin(activity, type);
	}

	/**
	 * Any previous client is disconnected before the static field is overwritten, since nothing
	 * refers to it afterwards. The new client reports through connectionCallbacks and
	 * connectionFailedListener.
	 */
	public void googleLogin(Activity activity, int service_type) {
		Logger.d(TAG + " activity:" + activity);
		mActivity = activity;
		mServiceType = service_type;

		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
				.addApi(Plus.API)
				.addScope(new Scope(TextUtils.join(" ", new String[] {
						"https://www.googleapis.com/auth/plus.login",
						Scopes.PLUS_ME,
						Scopes.PROFILE,
						"https://www.googleapis.com/auth/userinfo.email" })))
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(connectionFailedListener)
				.build();

		final int isGooglePlayServicesAvail = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);

		if (isGooglePlayServicesAvail == ConnectionResult.SUCCESS) {
			Logger.d(TAG + " isGooglePlayServicesAvailable SUCCESS!!!!!!!!!!!!!!!!!!!!!!");
			// Skips connect when a connection is already up or in progress, so a repeated login
			// does not start a second one.
			if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
				Logger.d(TAG + " connect start!!!!!!!!!!!!!!!!!!!!!!!!");
				mGoogleApiClient.connect();
			} else {
				Logger.d(TAG + " connect started OR starting!!!!!!!!!!!!!!!!!!!!!!!!");
			}
		} else {
			Logger.d(TAG + " isGooglePlayServicesAvailable false!!!!!!!!!!!!!!!!!!!!!!");
			// A recoverable error shows a dialog whose result returns to onActivityResult under
			// REQUEST_CODE_RECOVER_PLAY_SERVICES. Cancelling the dialog reports ACCESS_FAILED.
			if (GooglePlayServicesUtil.isUserRecoverableError(isGooglePlayServicesAvail)) {
				GooglePlayServicesUtil.getErrorDialog(
						isGooglePlayServicesAvail, mActivity,
						REQUEST_CODE_RECOVER_PLAY_SERVICES,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Google Play Services dialog was cancelled, report the failure
								Logger.d(TAG + " isGooglePlayServicesAvailable false getErrorDialog!!!!!!!!!!!!!!!!!!!!!!" + REQUEST_CODE_RECOVER_PLAY_SERVICES);
								Toast.makeText(mActivity, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
								joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED,
										JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_ERROR));
							}
						}).show();
			} else {
				// Google Play Services can't be made available on this device.
				Toast.makeText(mActivity, "This device is not supported", Toast.LENGTH_LONG).show();
				// On this path the activity is closed and no status callback is sent.
				mActivity.finish();
			}
		}
	}

	/**
	 * Forces type 1 so the fetched token goes into authorize. The value returned is googleToken as
	 * it stands now; the task started here replaces it later, in onPostExecute on the main thread.
	 */
	@Override
	public String getToken() {
		mServiceType = 1;
		accountInfoAccessTask();
		return googleToken;
	}

	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnectionSuspended(int i) {
			Logger.d(TAG + " GoogleApiClient.ConnectionCallbacks onConnectionSuspended() ");
			// A suspended connection ends the login as a failure rather than waiting for a
			// reconnect.
			joypleStatusCallback.callback(JoypleSession.getActiveSession(),
					JoypleSession.State.ACCESS_FAILED,
					JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_ERROR));
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			Logger.d(TAG + " GoogleApiClient.ConnectionCallbacks onConnected() ");
			// The account name is the input to GoogleAuthUtil.getToken. A null name ends the login
			// with ACCESS_FAILED.
			mCurrentAccount = Plus.AccountApi.getAccountName(mGoogleApiClient);
			Logger.d(TAG + " GoogleApiClient.ConnectionCallbacks onConnected() mCurrentEmail: " + mCurrentAccount);
			if (mCurrentAccount != null) {
				Logger.d(TAG + " mCurrentEmail not null!!!!!!!!!!!!!!!!!! ");
				accountInfoAccessTask();
			} else {
				joypleStatusCallback.callback(JoypleSession.getActiveSession(),
						JoypleSession.State.ACCESS_FAILED,
						JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_ERROR));
				Logger.d(TAG + " mCurrentEmail null!!!!!!!!!!!!!!!!!! ");
			}
		}
	};

	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			Logger.d(TAG + " GoogleApiClient.OnConnectionFailedListener onConnectionFailed() ");

			mConnectionResult = result;

			// Without a resolution the error is final. With one, the resolution activity runs and
			// its result comes back to onActivityResult as REQUEST_CODE_SIGN_IN, which reconnects
			// on RESULT_OK.
			if (!mConnectionResult.hasResolution()) {
				joypleStatusCallback.callback(JoypleSession.getActiveSession(),
						JoypleSession.State.ACCESS_FAILED,
						JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_ERROR));
				return;
			}

			try {
				mConnectionResult.startResolutionForResult(mActivity, REQUEST_CODE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				Logger.d(TAG + " mConnectionResult.startResolutionForResult exception !!!!!");
				// If the resolution intent cannot be sent, the client simply tries to connect
				// again.
				mGoogleApiClient.connect();
			}
		}
	};

	/**
	 * Fetches the token in doInBackground and acts on it in onPostExecute on the main thread. Its
	 * own mActivity field hides the outer one.
	 */
	private class GoogleAccountInfoTask extends AsyncTask<Object, Object, Object> {

		private String mAccount;
		private String mScope;
		private int mType;
		private Activity mActivity;
		/** 사용자가 고칠 수 있는 실패: onPostExecute 에서 다시 로그인한다 */
		private boolean isRecoverable;

		GoogleAccountInfoTask(Activity activity, String account, String scope, int type) {
			this.mActivity = activity;
			this.mAccount = account;
			this.mScope = scope;
			this.mType = type;
		}

		/**
		 * An IOException is logged and becomes a null result, just like an auth error.
		 * isRecoverable stays false, so a network failure reports ACCESS_FAILED.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			String token = null;
			try {
				token = fetchToken();
			} catch (IOException e) {
				Logger.e(e, TAG + " GoogleAccountInfoTask fetchToken() network error");
			}
			return token;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Logger.d( TAG + " GoogleAccountInfoTask onPostExecute() result received:"+ (result != null));
			if (result != null) {
				Logger.d(TAG + " GoogleAccountInfoTask onPostExecute() token received");
				Logger.d(TAG + " GoogleAccountInfoTask onPostExecute() mType:" + mType);
				// Stored in the shared static field so that getToken returns it and the next
				// fetchToken can clear it.
				googleToken = result.toString();
				if (mType == ACCOUNT_ON) { // 1 : authorize
					Joyple.getInstance().authorize(AuthType.GOOGLE, googleToken, null, joypleStatusCallback);
				} else if (mType == 2) { // 2 : connect accounts
					AuthClientGoogle.getInstance().verifyGoogleAccounts(googleToken);
				}
			} else if (isRecoverable) {
				// Drops the current connection and restarts the whole login with the outer
				// mServiceType. That value can differ from this task's mType if another getToken
				// call changed it.
				expires();
				googleLogin(mActivity, mServiceType);
			} else {
				Logger.d(TAG + " GoogleAccountInfoTask onPostExecute() result null");
				joypleStatusCallback.callback(JoypleSession.getActiveSession(),
						JoypleSession.State.ACCESS_FAILED,
						JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_ERROR));
			}
		}

		/**
		 * UserRecoverableAuthException extends GoogleAuthException, so it has to be caught first
		 * to set isRecoverable. IOException is not caught here and reaches doInBackground.
		 */
		protected String fetchToken() throws IOException {
			try {

				if(googleToken != null){
					GoogleAuthUtil.clearToken(mActivity, googleToken);
				}
				return GoogleAuthUtil.getToken(mActivity, mAccount, mScope);

			} catch (UserRecoverableAuthException userRecoverableException ) {
				isRecoverable = true;
			} catch (GoogleAuthException fatalException) {
				// 실패는 onPostExecute 가 알린다
				Logger.e(fatalException, TAG + " GoogleAccountInfoTask fetchToken() auth error");
			}

			return null;
		}
	}

	/**
	 * Needs an activity and a non-empty account name. Because expires sets the name to "", calling
	 * this after a logout reports ACCESS_FAILED.
	 */
	void accountInfoAccessTask() {
		Logger.d(TAG + " userAccountInfoTask()!!!!!!!!!!!!!!!!!! ");
		if (mActivity != null && mCurrentAccount != null && !mCurrentAccount.equals("")) {
			Logger.d(TAG + " userAccountInfoTask() GoogleAccountInfoTask start!!!!!!!!!!!!!!!!!! ");
			GoogleAccountInfoTask accountAsyncTask = new GoogleAccountInfoTask(mActivity, mCurrentAccount, ACCESS_SCOPE, mServiceType);
			accountAsyncTask.execute();
		} else {
			joypleStatusCallback.callback(JoypleSession.getActiveSession(),
					JoypleSession.State.ACCESS_FAILED,
					JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_ERROR));
			Logger.d(TAG + " userAccountInfoTask() stop!!!!!!!!!!!!!!!!!! ");
		}
	}

	@Override
	public boolean isLogin() {
		return isGoogleLogin();
	}

	/**
	 * Reflects only the client's connection state. It is false when googleLogin has never built a
	 * client.
	 */
	public boolean isGoogleLogin() {
		boolean isLogin = false;

		if (mGoogleApiClient != null) {
			Logger.d(TAG + " isGoogleLogin() isConnected:" + mGoogleApiClient.isConnected());
			isLogin = mGoogleApiClient.isConnected();
		} else {
			Logger.d(TAG + " isGoogleLogin() mGoogleApiClient null");
		}

		return isLogin;
	}

	/**
	 * With no client it only resets the account name. With a client that is not connected, the
	 * account name is kept.
	 */
	public void expires() {
		if(mGoogleApiClient == null){
			mCurrentAccount = "";
		}else{

			if (mGoogleApiClient.isConnected()) {
				Logger.d(TAG + " expires() isConnected");
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				mCurrentAccount = "";
			}

			Logger.d(TAG + " expires()");
		}
	}

	/**
	 * Only stores the callback; the client itself is built later by googleLogin.
	 */
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState, JoypleSession.JoypleStatusCallback joypleStatusCallback) {
		this.joypleStatusCallback = joypleStatusCallback;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Logger.d(TAG + " onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		if (requestCode == REQUEST_CODE_SIGN_IN) {
			Logger.d(TAG + " onActivityResult REQUEST_CODE_SIGN_IN:" + requestCode + " resultCode:" + resultCode);
			Logger.d(TAG + " onActivityResult mGoogleApiClient:" + mGoogleApiClient);
			// Reconnects only after a successful resolution and only if no connection is already
			// running. onConnected then carries the login on.
			if (resultCode == Activity.RESULT_OK && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
				Logger.d(TAG + " onActivityResult requestCode:" + requestCode + " resultCode RESULT_OK:" + resultCode);
				mGoogleApiClient.connect();
			}
			if (resultCode == Activity.RESULT_CANCELED) { //사용자가 취소를 누른경우.
				// Hiding the progress view applies only to the GOOGLE_BETA market; the failure is
				// reported in every market.
				if (Galvano.getMarket() == GameInfoManager.Market.GOOGLE_BETA) {
					Joyple.getInstance().hideProgress();
				}
				joypleStatusCallback.callback(JoypleSession.getActiveSession(),
						JoypleSession.State.ACCESS_FAILED,
						JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_ERROR));
			}
		}

		if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {

			// If Play Services became available after the dialog was cancelled, this only logs it
			// and does not restart the login.
			if (resultCode == Activity.RESULT_CANCELED) {
				final int isGooglePlayServicesAvail = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
				if (isGooglePlayServicesAvail == ConnectionResult.SUCCESS) {
					Logger.d(TAG + " Google Play Services installed.!!!!!!!!!!!!!!!!!!!!!!");
				} else {
					Logger.d(TAG + " Google Play Services must be installed.!!!!!!!!!!!!!!!!!!!!!!!!");
					Toast.makeText(mActivity, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
					joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED,
							JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.GOOGLE_ERROR));
				}
			}
		}
	}

	/**
	 * Both lifecycle methods assume googleLogin has already created the client.
	 */
	public void onStart() {
		mGoogleApiClient.connect();
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	/**
	 * Posts the token to the verify endpoint. On success the Google link is switched on through
	 * connectGoogleAccounts(ACCOUNT_ON). Errors go to the inherited callback with the server's
	 * error code and type, if a callback is set.
	 */
	private void verifyGoogleAccounts(String access_token) {
		JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.GOOGLE_SERVICE_VERIFY_URI);
		request.addParameter("google_access_token", access_token);

		request.post(new JoypleAppResponse() {
			@Override
			public void onComplete(JSONObject object, Response response) throws JSONException {

				connectGoogleAccounts(ACCOUNT_ON);
			}

			@Override
			public void onError(Response response) {
				if (callback != null) callback.failed(
						response.getAPIError().getErrorCode(),
						response.getAPIError().getErrorType());

				Logger.i(TAG + "GoogleServiceCallback, errorCode:%s", response.getAPIError().getErrorCode() + "");
			}
		});
	}

	/**
	 * Sends status as "on" together with the Google login type. The inherited callback receives
	 * the server's JSON on success, or the error code and type on failure.
	 */
	private void connectGoogleAccounts(int status) {

		JoypleAppRequest request = new JoypleAppRequest(JoypleApp.SNS_SERVICE_ON_OFF_URI);

		request.addParameter("on", status);
		request.addParameter("login_type", AuthType.GOOGLE.getLoginType());

		request.post(new JoypleAppResponse() {
			@Override
			public void onComplete(JSONObject object, Response response) throws JSONException {
				if (callback != null) callback.success(object);
			}

			@Override
			public void onError(Response response) {
				if (callback != null) callback.failed(response.getAPIError().getErrorCode(), response.getAPIError().getErrorType());
			}
		});
	}
}
