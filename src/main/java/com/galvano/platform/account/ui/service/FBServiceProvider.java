/*
 * Drives a Facebook login through the legacy Session API and then links the account on the server.
 * The Activity lifecycle methods keep the active Session restored and saved, and facebookLogin
 * opens it. When facebookCallback sees the OPENED state, receivedFacebookToken passes the token to
 * verifyFacebookAccounts, and its success triggers connectFacebookAccounts. That request's success
 * calls the registered FBServiceCallback. Failures at any stage, except a user cancel or denial,
 * reach the same callback's failed method with an error code.
 */
package com.galvano.platform.account.ui.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.net.JoypleApp;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBServiceProvider {

	protected static final String TAG = FBServiceProvider.class.getSimpleName();
	
	/**
	 * Sent as the "on" parameter to switch the social link on.
	 */
	protected static final int ACCOUNT_ON = 1;
	
	protected static final int LOGIN_TYPE = 4;
	protected static final SessionLoginBehavior LOGIN_BEHAVIOR = SessionLoginBehavior.SSO_WITH_FALLBACK;
	/**
	 * Static and mutable, so the one list is shared by every instance and passed to each
	 * OpenRequest.
	 */
	protected static List<String> PERMISSIONS = new ArrayList<String>();
	static {
		PERMISSIONS.add("email");
		PERMISSIONS.add("read_friendlists");
	}
	
	/**
	 * Only one listener is held; a later setCallback replaces the earlier one for all pending
	 * requests.
	 */
	private FBServiceCallback callback;
	
	public static FBServiceProvider getInstance() {
		return FBServiceProviderHolder.instance;
	}
	
	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * and the JVM's class initialization makes that thread-safe.
	 */
	protected static final class FBServiceProviderHolder {
		public static final FBServiceProvider instance = new FBServiceProvider();
	}
	
	public void setCallback(FBServiceCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Picks how to open based on the active session's state, and every path registers
	 * facebookCallback so an OPENED session continues into server verification.
	 */
	public void facebookLogin(final Activity activity) {
		Session session = Session.getActiveSession();
        // Covers a session that exists but is neither opened nor closed, such as CREATED or
        // CREATED_TOKEN_LOADED; it can be opened in place.
        if(session != null && !session.isOpened() && !session.isClosed()) {
        	session.openForRead(new Session.OpenRequest(activity).setLoginBehavior(LOGIN_BEHAVIOR).setPermissions(PERMISSIONS).setCallback(facebookCallback));
        } else if(session != null && session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)) {
        	// A closed Session cannot be reopened, so a failed login gets a fresh Session, which
        	// then replaces the failed one as the active session.
        	Session nSession = new Session(activity);
            nSession.openForRead(new Session.OpenRequest(activity).setLoginBehavior(LOGIN_BEHAVIOR).setPermissions(PERMISSIONS).setCallback(facebookCallback));
            Session.setActiveSession(nSession);
        } else {
        	// Covers no session, an already opened one and other closed states; allowLoginUI true
        	// lets the SDK show its login screen.
        	Session.openActiveSession(activity, true, facebookCallback);
        }
	}
	
	
	/**
	 * Call from the Activity's onCreate. It does nothing when a session is already active, so a
	 * session that is already open is not replaced.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if(session == null) {
			if(savedInstanceState != null) {  
				// Restores from the saved bundle first, so a configuration change keeps the same
				// login.
				session = Session.restoreSession(activity, null, facebookCallback, savedInstanceState);
			} 
			
			if(session == null) {
				session = new Session(activity);
			}
			
			Session.setActiveSession(session);
			
			// CREATED_TOKEN_LOADED means a cached token was found, so the session is reopened with
			// the same behaviour and permissions.
			if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(activity).setLoginBehavior(LOGIN_BEHAVIOR).setPermissions(PERMISSIONS).setCallback(facebookCallback));
			}
		}
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if(session != null) {
			// The SDK needs the login Activity's result forwarded to finish the SSO or fallback
			// login and move the session's state on.
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
	
	public void onStart() {
		
	}
	
	public void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	
	public void onStop() {
	}
	
	/**
	 * Detaches facebookCallback before closing, so the close transition is not handled as a login
	 * event, then wipes the cached token.
	 */
	public void expires() {
		Session session = Session.getActiveSession();
		if(session != null && !session.isClosed()) {
			session.removeCallback(facebookCallback);
			session.closeAndClearTokenInformation();
			Logger.i("FBServiceProvider, expires() facebook session state:%s", session.getState().name());
		}
	}

	protected Session.StatusCallback facebookCallback = new Session.StatusCallback() {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// With no exception, only OPENED acts; every other state is just logged.
			if(exception == null) {
				if(state == SessionState.OPENING) {
					Logger.d("FBServiceProviderFacebook session OPENING... facebook applicationId:%s" , session.getApplicationId());
				} else if(state == SessionState.OPENED) {
					final String facebookToken = session.getAccessToken();
					receivedFacebookToken(facebookToken);			
					
					Logger.d("FBServiceProviderFacebook session has been OPENED!");
				}
				Logger.d("FBServiceProviderFacebook status callback, current facebook session state:%s", state.toString());
			} else {
        		final String facebookErrorMessage = exception.getMessage();
        		// A cancel or denial is matched by exact message text and only logged, so the
        		// FBServiceCallback hears nothing in that case.
        		if(facebookErrorMessage.equals(JoypleExceptionType.FACEBOOK_USER_CANCELED.getErrorMessage()) 
        			|| facebookErrorMessage.equals(JoypleExceptionType.FACEBOOK_USER_DENIED.getErrorMessage())) {
        			Logger.i("FBServiceProviderFacebook error message:%s", facebookErrorMessage);
        		} else {
        			if(callback != null) {
        				// Any other SDK error is reported with the generic FACEBOOK_ERROR code
        				// rather than the SDK's own.
        				callback.failed(JoypleExceptionType.FACEBOOK_ERROR.getErrorCode());
        			}
        			Logger.e(exception, "FBServiceProviderFacebook error:%s", exception.getMessage());
        		}
        	}
		}
	};
	
	/**
	 * Hook for subclasses; by default the token starts the server verification chain.
	 */
	protected void receivedFacebookToken(final String facebookToken) {
		verifyFacebookAccounts(facebookToken);
	}
	
	/**
	 * Posts the token to the verify endpoint. The response body is not read, and any success moves
	 * on to linking.
	 */
	private void verifyFacebookAccounts(final String facebookToken) {
		JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.FACEBOOK_SERVICE_VERIFY_URI);
		request.addParameter("fb_access_token", facebookToken);
		request.post(new JoypleAppResponse() {
			
			@Override
			public void onError(Response response) {
				if(callback != null) {
					// Passes through the server's API error code, so failed can receive either
					// this or FACEBOOK_ERROR.
					callback.failed(response.getAPIError().getErrorCode());
				}
				Logger.i("FBServiceProviderFBServiceCallback, errorCode:%s", response.getAPIError().getErrorCode() + "");
			}

			@Override
			public void onComplete(JSONObject response, Response resp)
					throws JSONException {
				connectFacebookAccounts(ACCOUNT_ON);
			}
		});
	}
	
	/**
	 * Posts the on or off flag together with the Facebook login type; success is the final step of
	 * the login flow.
	 */
	private void connectFacebookAccounts(final int action) {
		JoypleAppRequest request = new JoypleAppRequest(JoypleApp.SNS_SERVICE_ON_OFF_URI);
		request.addParameter("on", action);
		request.addParameter("login_type", AuthType.FACEBOOK.getLoginType());
		request.post(new JoypleAppResponse() {
			
			@Override
			public void onError(Response response) {
				if(callback != null) {
					callback.failed(response.getAPIError().getErrorCode());
				}
			}

			@Override
			public void onComplete(JSONObject response, Response resp)
					throws JSONException {
				if(callback != null) {
					callback.success();
				}
			}
		});
	}
    
	/**
	 * success is called only after both the verify and the connect requests complete.
	 */
	public interface FBServiceCallback {
		void success();
		void failed(int errorCode);
	}
	
}
