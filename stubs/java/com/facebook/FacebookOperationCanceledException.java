/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.FacebookOperationCanceledException, which no
 * registry serves. The user canceled the login. It has no message, so toString() is exactly the class name
 * "com.facebook.FacebookOperationCanceledException", which is how AuthClientFacebook recognizes a cancel.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException() {
		super(null);
	}
}
