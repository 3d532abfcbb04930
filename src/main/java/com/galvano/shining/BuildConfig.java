package com.galvano.shining;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
