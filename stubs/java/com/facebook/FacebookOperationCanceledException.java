/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.FacebookOperationCanceledException, which no
 * registry serves. The user canceled the login. Its message is the one the project's FBServiceProvider compares
 * with ("facebook user canceled").
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException() {
		super("facebook user canceled");
	}
}
