/*
 * Reuses AuthClientJoyple's authorization and session reporting unchanged; the only difference is
 * that it reports AuthType.GUEST.
 */
package com.galvano.platform.account.core;

/**
 * Guest login.
 */
final class AuthClientGuest extends AuthClientJoyple {

	private static final class AuthClientHolder {
		public static final AuthClientGuest instance = new AuthClientGuest();
	}

	public static AuthClientGuest getInstance() {
		return AuthClientHolder.instance;
	}

	@Override
	final AuthType getAuthType() {
		return AuthType.GUEST;
	}
}
