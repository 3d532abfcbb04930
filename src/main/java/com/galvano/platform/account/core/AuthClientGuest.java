package com.galvano.platform.account.core;

/**
 * Guest login.
 */
final class AuthClientGuest extends AuthClientJoyple {

	public static AuthClientJoyple getInstance() {
		return getInstance_2();
	}

	private static final class AuthClientHolder {
		public static final AuthClientGuest instance = new AuthClientGuest();
	}

	public static AuthClientGuest getInstance_2() {
		return AuthClientHolder.instance;
	}

	@Override
	final AuthType getAuthType() {
		return AuthType.GUEST;
	}
}
