/*
 * Thin wrappers over android.util.Log that write under JoypleLogger's tag, and only while
 * isDebug() holds, so String.format runs, and can fail on a bad format, only then.
 */
package com.galvano.platform.account.internal;

import android.util.Log;

public class Logger extends JoypleLogger {

  public static void v(String format, Object... params) {
    if (isDebug()) {
      Log.v(TAG, String.format(format, params));
    }
  }
  
  public static void d(String format, Object... params) {
    if (isDebug()) {
      Log.d(TAG, String.format(format, params));
    }
  }
  
  public static void i(String format, Object... params) {
    if (isDebug()) {
      Log.i(TAG, String.format(format, params));
    }
  }

  public static void e(Throwable e, String format, Object... params) {
    if (isDebug()) {
      // The throwable is passed to Log.e so its stack trace is printed after the message.
      Log.e(TAG, String.format(format, params), e);
    }
  }

}
