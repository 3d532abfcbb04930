/*
 * Reuses the Facebook login and lifecycle handling, but ends a login with a toast instead of
 * linking the account on the server. It also adds facebookAppRequest. That method fetches the
 * app's Graph info with the active session and then opens a feed dialog filled from it and the
 * caller's values.
 */
package com.galvano.platform.account.ui.service;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.Utility;
import com.facebook.widget.WebDialog;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.Logger;

import org.json.JSONObject;

public class SocialServiceProvider extends FBServiceProvider {
	
	/**
	 * This static method hides the superclass one, so this returns a separate instance from
	 * FBServiceProvider.getInstance().
	 */
	public static SocialServiceProvider getInstance() {
		return SocialServiceProviderHolder.instance;
	}
	
	protected static final class SocialServiceProviderHolder {
		public static final SocialServiceProvider instance = new SocialServiceProvider();
	}
	
	/**
	 * Unlike the superclass callback, this one never reports errors to FBServiceCallback; every
	 * error is only logged.
	 */
	protected Session.StatusCallback facebookCallback = new Session.StatusCallback() {
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {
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
        		if(facebookErrorMessage.equals(JoypleExceptionType.FACEBOOK_USER_CANCELED.getErrorMessage()) 
        			|| facebookErrorMessage.equals(JoypleExceptionType.FACEBOOK_USER_DENIED.getErrorMessage())) {
        			Logger.d("FBServiceProviderFacebook error message:%s", facebookErrorMessage);
        		} else {
        			Logger.e(exception, "FBServiceProviderFacebook error:%s", exception.getMessage());
        		}
        	}
		}
	};
	
	/**
	 * The token is discarded, so no verify or connect request is sent from here.
	 */
	@Override
	protected void receivedFacebookToken(final String facebookToken) {
		Toast.makeText(Joyple.getContext(), "Facebook has been connected!", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Expects an active Session to exist, as onCreate sets up. If it is not open, this only starts
	 * a login and returns, so the caller must call again once logged in.
	 */
	public void facebookAppRequest(final Activity activity, final String imageUrl, final String caption, final String link, final String message) {
		if(!Session.getActiveSession().isOpened()) {
			facebookLogin(activity);
		} else {
			// The app id is read from the manifest metadata; without it no Graph path can be
			// built.
			String facebookAppId = Utility.getMetadataApplicationId(activity);
			if(ObjectUtils.isEmpty(facebookAppId))
				throw new JoypleRuntimeException(JoypleExceptionType.FACEBOOK_ERROR);
			
			// Asynchronous GET of the app's own Graph object, which supplies the feed's name and
			// default link.
			final Request request = new Request(Session.getActiveSession(), "/" + facebookAppId, null, HttpMethod.GET,   
                    new Request.Callback() {
            	@Override  
            	public void onCompleted(Response response) {
		            // A missing graph object means the request failed; no dialog is shown.
		            if(response.getGraphObject() == null) {
		            	Logger.d("FBServiceProviderFacebook Application Info request failed: %s", response.toString());
		            	return;
		            }
		            JSONObject object = response.getGraphObject().getInnerJSONObject();
		            Bundle params = new Bundle();
		            params.putString("name", object.optString("name"));
		            params.putString("message", message);
		            // The caller's link is used only if it is non-empty and contains "http". For
		            // example, a bare path such as "/news" falls back to the app's link.
		            params.putString("link", !ObjectUtils.isEmpty(link) && link.contains("http") ? link : object.optString("link"));
		            params.putString("caption", caption);
		            // The message fills both the message and the description fields.
		            params.putString("description", message);
					// The picture key is left out when no image URL is given, so the dialog does
					// not get an empty picture value.
					if(!ObjectUtils.isEmpty(imageUrl))
						params.putString("picture", imageUrl);
		            
		            Logger.d("FBServiceProvider, params = %s", params.toString());
		            WebDialog requestsDialog = (new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params))                    
		                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {  
		
		                        @Override  
		                        public void onComplete(Bundle values, FacebookException error) {  
		                            // The dialog's result is only logged; nothing is reported back
		                            // to the caller.
		                            if(error != null) {  
		                                Logger.d("FBServiceProviderFBServiceProvider.appRequest() Error:%s", error.getMessage());
		                            } else if(values != null){  
		                                for(String key : values.keySet()) {
		                                	Logger.d("FBServiceProviderFBServiceProvider.appRequest() onComplete() KEY:%s, VALUE:%s", key, values.getString(key));
		                                }
		                            }              
		                        }  
		                    })  
		                    .build();  
		            requestsDialog.show();  
            	
                	// This logs the app info after the dialog has been shown.
                	Logger.d("FBServiceProviderFacebook Application Info: %s", response.getGraphObject().getInnerJSONObject().toString());  
                
            	}  
			});    
			request.executeAsync();  
		}
	}

}
