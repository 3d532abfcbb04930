/*
 * Connects the Facebook SDK session to the Joyple account flow through one shared instance.
 * facebookLogin stores the requested service type and opens or reopens the active Facebook
 * session. facebookCallback then reacts to that session. Once the session is open with all three
 * permissions, it either authorizes with Joyple or verifies the Facebook token with the server and
 * switches the SNS link on. The lifecycle methods restore, save and feed activity results into the
 * active session, while authorize sends account info to the authentication endpoint and any
 * failure closes the Facebook session.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthClientFacebook extends AuthClient {

	private static final String PERMISSIONS_EMAIL = "email";
	private static final String PERMISSIONS_USER_FRIENDS = "user_friends";
	private static final String PERMISSIONS_PUBLIC_PROFILE = "public_profile";
	
	
	/**
	 * Every openForRead here uses this behavior, so the SDK tries single sign-on first and falls
	 * back to its own login screen.
	 */
	protected static final SessionLoginBehavior LOGIN_BEHAVIOR 
							= SessionLoginBehavior.SSO_WITH_FALLBACK;
	/**
	 * Permissions requested on each open. The OPENED_TOKEN_UPDATED branch compares granted
	 * permissions against the same three literal strings, so editing this list alone does not
	 * change that check.
	 */
	protected static List<String> PERMISSIONS = new ArrayList<String>();
	static {
		PERMISSIONS.add(PERMISSIONS_PUBLIC_PROFILE);
		PERMISSIONS.add(PERMISSIONS_EMAIL);
		PERMISSIONS.add(PERMISSIONS_USER_FRIENDS);
	}

	/**
	 * Set by facebookLogin and read later, asynchronously, by facebookCallback. A value of 1 leads
	 * to Joyple authorization and 2 to verify-then-connect. Any other value does nothing once the
	 * session opens.
	 */
	private int mServiceType;
	/**
	 * Sent as the "on" parameter by connectFacebookAccounts after a successful verification.
	 */
	private static final int ACCOUNT_ON = 1;
	
	/**
	 * The holder class is loaded, and the single instance created, the first time getInstance
	 * runs.
	 */
	private static final class AuthClientHolder {
		public static final AuthClientFacebook instance = new AuthClientFacebook();
	}

	public static AuthClientFacebook getInstance() {
		return AuthClientHolder.instance;
	}

	/**
	 * Both null checks throw before any state changes or request is sent. On success the returned
	 * tokens go to doTokenRestore with the caller's listener. On error, handleException runs,
	 * which here also closes the Facebook session.
	 */
	@Override
	public void authorize(Context context, Map<String, Object> accountInfo, 
												final TokenManager.TokenListener tokenListener) {
		if (accountInfo == null) {
			throw new JoypleRuntimeException("Unable authorize: user account info is NULL.");
		} else if (tokenListener == null) {
			throw new JoypleRuntimeException("Unable authorize: tokenListener is NULL.");
		}
		this.context = context;
		
		Request request = JoypleAPI.getAuthorizationRequest(GalvanoAccounts.AUTHENTICATION_URI, 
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
		JoypleAPI.requestAPI(request);
	}

	@Override	// SNS의 종류를 알리기 위해 사용한다. 
	AuthType getAuthType() {
		return AuthType.FACEBOOK;
	}
	
	@Override	// SNS의 종류와 SNS의 상태를 알리기 위해 사용한다. 
	final void notifySessionStatus() {
		joyple.setAuthType(getAuthType());
		joypleStatusCallback.callback(JoypleSession.getActiveSession(), 
								 JoypleSession.getState(), null);
	}
	
	/**
	 * Runs the base handling, then expires the session through doExpiresSession, which this class
	 * overrides to also clear the Facebook token.
	 */
	@Override
	final synchronized void handleException(Response response) {
		super.handleException(response);
		doExpiresSession();
		Logger.i("AuthClient, facebook session expires() called");
	}
	
	@Override
	final void doExpiresSession() {
		super.doExpiresSession();
		expires();
	}
	
	@Override
	public void thirdPartyLogin(Activity activity, int type, JoypleSession.JoypleStatusCallback joypleStatusCallback) {
		this.joypleStatusCallback = joypleStatusCallback;
		facebookLogin(activity, type);
		
	}
	
	/**
	 * Picks one of four paths from the active session's state. For a new, unopened session it
	 * opens that session directly. After CLOSED_LOGIN_FAILED it builds a fresh session. For an
	 * opened session it calls openActiveSession with the login UI allowed. For no session or
	 * CLOSED it also builds a fresh session.
	 */
	public void facebookLogin(Activity activity, int type){
		// Stored before any open call, because facebookCallback reads it only when the SDK reports
		// the session state.
		mServiceType = type;
		Session session = Session.getActiveSession();
		Logger.d("AuthClient Facebook facebookLogin session " + session);
		if (session != null && !session.isOpened() && !session.isClosed()) {
			Logger.d("AuthClient Facebook not null session && session not opened && session not closed::::::");
	        session.openForRead(new Session.OpenRequest(activity)
	        																.setLoginBehavior(LOGIN_BEHAVIOR)
	                                                                        .setPermissions(PERMISSIONS)
	                                                                        .setCallback(facebookCallback));
	        
	    } else if(session != null && session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)){
	    	Logger.d("AuthClient Facebook not null session &&  session state CLOSED_LOGIN_FAILED");
	    	Session nSession = new Session(activity);
	        nSession.openForRead(new Session.OpenRequest(activity)
	        																.setLoginBehavior(LOGIN_BEHAVIOR)
	    																	.setPermissions(PERMISSIONS)
	    																	.setCallback(facebookCallback));
	        Session.setActiveSession(nSession);
	    }else if(session != null && !session.getState().name().equals(SessionState.CLOSED.toString())) {
	    	Logger.d("AuthClient Facebook not null session openActiveSession");
	        Session.openActiveSession(activity, true, facebookCallback);
	    }else{
	    	Logger.d("AuthClient Facebook null session openForRead");
		    Session session1 = new Session(activity);
		        session1.openForRead(new Session.OpenRequest(activity)
		                                                            .setLoginBehavior(LOGIN_BEHAVIOR)
		                                                            .setPermissions(PERMISSIONS)
		                                                            .setCallback(facebookCallback));
		    Session.setActiveSession(session1);
	    }
		
	}
	
	@Override
	public boolean isLogin() {
		return isFacebookLogin();
	}
	
	/**
	 * Returns false when no active session exists rather than failing.
	 */
	public boolean isFacebookLogin(){
		Session session = Session.getActiveSession();
		return session != null ? session.isOpened() : false;
	}
	 
	/**
	 * Detaches facebookCallback before closing, so the close does not reach it. The closed session
	 * stays active, which sends the next facebookLogin down its final branch.
	 */
	public void expires() {
		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed()) {
			session.removeCallback(facebookCallback);
			session.closeAndClearTokenInformation();
			Session.setActiveSession(session);
			Logger.i("AuthClient, expires() facebook session state:%s", session.getState().name());
		}
	}
	
	@Override
	public String getToken() {
		return Session.getActiveSession().getAccessToken();
	}	
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState, JoypleSession.JoypleStatusCallback joypleStatusCallback) {
		this.joypleStatusCallback = joypleStatusCallback;
        Session session = Session.getActiveSession();
        if (session == null) {
        	Logger.d("AuthClient Facebook session null");
            if (savedInstanceState != null) {
            	Logger.d("AuthClient Facebook session null savedInstanceState != null");
                session = Session.restoreSession(activity, null, facebookCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(activity);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
            	Logger.d("AuthClient Facebook session null SessionState.CREATED_TOKEN_LOADED");
                session.openForRead(new Session.OpenRequest(activity)
                                        .setLoginBehavior(LOGIN_BEHAVIOR)
                                        .setPermissions(PERMISSIONS)
                                        .setCallback(facebookCallback));
            }
        }
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Logger.d("AuthClient, request Code = %d, onActivityResult() activity :%s", 
														requestCode, activity);
		Session session = Session.getActiveSession();
		if (session != null && activity != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * onStart and onStop attach and detach facebookCallback, keeping it registered only between
	 * the two calls.
	 */
	public void onStart() {
		Session.getActiveSession().addCallback(facebookCallback);
	}

	public void onStop() {
		Session.getActiveSession().removeCallback(facebookCallback);
	}
	
	/**
	 * Writes the active session into the bundle that onCreate can later pass to restoreSession.
	 */
	public void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	
	
	/**
	 * Without an exception, only OPENING, OPENED and OPENED_TOKEN_UPDATED lead to action; other
	 * states are just logged. With an exception, the status callback gets ACCESS_FAILED, with a
	 * user-cancelled template for FacebookOperationCanceledException and a generic Facebook error
	 * template otherwise.
	 */
	private final Session.StatusCallback facebookCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
            Exception exception) {
              if (exception == null) {
            	  Logger.d("AuthClient sessionState:::::::::"+state);
                if (state == SessionState.OPENING) {
                    Logger.d("AuthClientFacebook session OPENING... facebook applicationId:%s",
                    		session.getApplicationId());
                } else if (state == SessionState.OPENED) {
                	String facebookToken = session.getAccessToken();
					// 1: login with Joyple, 2: verify and connect the Facebook account
					if(mServiceType == 1){
						Joyple.getInstance().authorize(AuthType.FACEBOOK, facebookToken, null, joypleStatusCallback);
					}else if(mServiceType == 2){
						verifyFacebookAccounts(facebookToken);
					}
                    Logger.d("AuthClientFacebook session has been OPENED!");
                }else if(state == SessionState.OPENED_TOKEN_UPDATED){
                	
                	// Counts granted permissions that match the three requested names. For
                	// example, if the user declines user_friends, the count is 2, so the method
                	// returns without authorizing. A name listed twice would be counted twice.
                	int cnt=0;
                	List<String> name = session.getPermissions();
                	for (String string : name) {
                		if(string.equals("email")||string.equals("user_friends")||string.equals("public_profile")){
                			cnt++;
                		}
					}
					// The session is made active on both paths, so it is active even when the
					// permission check returns early.
					Session.setActiveSession(session);
					Logger.d("AuthClient OPENED_TOKEN_UPDATED permission name size cnt:::"+cnt);
					
                	if(cnt != 3){ //permission 개수 3개가 아니면 리턴
                		Session.setActiveSession(session);
                		return;
                	}
                	String facebookToken = session.getAccessToken();
					if(mServiceType == 1){
						Logger.d("AuthClientCall AUTH_LOGIN_TYPE");
						Joyple.getInstance().authorize(AuthType.FACEBOOK, facebookToken, null, joypleStatusCallback);
					}else if(mServiceType == 2){
						verifyFacebookAccounts(facebookToken);
					}
                }
                Logger.d("AuthClientFacebook status callback, current facebook session state:%s", state.toString());
            } else {
				// A user cancel is reported separately from other errors so callers can tell them
				// apart. Only the generic error is logged.
				if (exception instanceof FacebookOperationCanceledException) {
					joypleStatusCallback.callback(JoypleSession.getActiveSession(),
							JoypleSession.State.ACCESS_FAILED,
							JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.FACEBOOK_USER_CANCELED));
				} else {
	            	joypleStatusCallback.callback(JoypleSession.getActiveSession(), 
	            			JoypleSession.State.ACCESS_FAILED, JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.FACEBOOK_ERROR));
	                Logger.e(exception, "AuthClientFacebook error:%s", exception.getMessage());
	            }	
            }
        }
    };
    
    /**
     * Posts the Facebook token to the verify endpoint. Only a successful verification goes on to
     * connectFacebookAccounts with ACCOUNT_ON. On error, the inherited callback, if set, gets the
     * API error code and type.
     */
    private void verifyFacebookAccounts(String facebookToken){
    	JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.FACEBOOK_SERVICE_VERIFY_URI);
    	request.addParameter("fb_access_token", facebookToken);
		request.post(new JoypleAppResponse() {
			
			@Override
			public void onError(Response response) {
				if (callback != null) {
					callback.failed(response.getAPIError().getErrorCode(), response.getAPIError().getErrorType());
				}
				Logger.i("AuthClientFBServiceCallback, errorCode:%s", response.getAPIError().getErrorCode()+"");
			}
			
			@Override
			public void onComplete(JSONObject json, Response response) throws JSONException {
				Logger.i("AuthClient, facebook verifyFacebookAccounts onComplete called");
				connectFacebookAccounts(ACCOUNT_ON);
			}
		});
    }
    
    /**
     * Posts the on/off flag and Facebook's login type to the SNS switch endpoint. The inherited
     * callback, when set, gets the JSON on success or the error code and type on failure.
     */
    private void connectFacebookAccounts(int action){
    	JoypleAppRequest request = new JoypleAppRequest(JoypleApp.SNS_SERVICE_ON_OFF_URI);
    	request.addParameter("on", action);
    	request.addParameter("login_type", AuthType.FACEBOOK.getLoginType());
    	request.post(new JoypleAppResponse() {
			
			@Override
			public void onError(Response response) {
				if(callback != null){
					callback.failed(response.getAPIError().getErrorCode(), response.getAPIError().getErrorType());
				}
			}
			
			@Override
			public void onComplete(JSONObject json, Response response)
					throws JSONException {
				if(callback != null){
					callback.success(json);
				}
			}
		});
    }
}
