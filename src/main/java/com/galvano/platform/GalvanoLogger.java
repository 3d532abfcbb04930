/*
 * Holds the process-wide log level and turns the shared Logger on or off to match it. The is*
 * checks compare enum ordinals, so a lower level counts as more verbose: TEST_MODE passes both
 * isTestMode and isDebug. setLogLevel ignores the requested level whenever
 * GalvanoConfig.isReleaseMode is set.
 */
package com.galvano.platform;

import android.annotation.SuppressLint;

import com.galvano.android.utils.Logger;

import java.text.SimpleDateFormat;

public class GalvanoLogger {

    static final String JOYPLE_PKG = "com.galvano.platform";
    static final String TAG = "JoypleLog";
    static final String SERVER_LOG_URI = GalvanoConfig.JOYPLE_API_HOST + "/logs/client/add";

    protected static LogLevel logLevel = LogLevel.DEBUG;

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static boolean isTestMode() {
        return logLevel.ordinal() <= LogLevel.TEST_MODE.ordinal();
    }

    public static boolean isDebug() {
        return logLevel.ordinal() <= LogLevel.DEBUG.ordinal();
    }

    public static boolean isRelease() {
        return logLevel.ordinal() == LogLevel.RELEASE.ordinal();
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(final LogLevel level) {
        if (GalvanoConfig.isReleaseMode) {
            Logger.disableLog();
        } else {
            logLevel = level;

            if (level == LogLevel.DEBUG) {
                Logger.enableLog();
            } else if (level == LogLevel.RELEASE) {
                Logger.disableLog();
            }
        }
    }

}
