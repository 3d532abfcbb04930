/*
 * Compile-time constants for the account library: a version string, a GUI switch, and flags
 * choosing which sign-in clients are built in, with only Google enabled.
 */
package com.galvano.platform.account;

public class BuildOptions {

	public final static String ACCOUNT_LIB_VERSION = "0.1.4";
	
	public final static boolean SUPPORT_GUI = false;
	public final static boolean AUTH_CLIENT_GUEST = false;
	public final static boolean AUTH_CLIENT_GOOGLE = true;
	public final static boolean AUTH_CLIENT_FACEBOOK = false;
	public final static boolean AUTH_CLIENT_TWITTER = false;
	public final static boolean AUTH_CLIENT_EMAIL = false;
	
}
