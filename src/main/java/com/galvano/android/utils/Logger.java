package com.galvano.android.utils;

import android.util.Log;

/**
 * Galvano 로그. enableLog / disableLog 로 켜고 끈다. 인자가 있을 때만 format 한다.
 */
public class Logger {
	private static final String TAG = "GalvanoLog";
	private static boolean enabled = false;

	public static void enableLog() {
		enabled = true;
	}

	public static void disableLog() {
		enabled = false;
	}

	public static void d(String format, Object... args) {
		if (enabled) {
			Log.d(TAG, format(format, args));
		}
	}

	public static void i(String format, Object... args) {
		if (enabled) {
			Log.i(TAG, format(format, args));
		}
	}

	public static void e(Throwable t, String format, Object... args) {
		if (enabled) {
			Log.e(TAG, format(format, args), t);
		}
	}

	private static String format(String format, Object... args) {
		return args.length > 0 ? String.format(format, args) : format;
	}
}
