/*
 * Log verbosity levels from most to least verbose; GalvanoLogger relies on this declaration order
 * through ordinal().
 */
package com.galvano.platform;

public enum  LogLevel {
    TEST_MODE,
    DEBUG,
    RELEASE;

    public static LogLevel valueOf(int value) {
    	LogLevel level;

        switch (value) {
            case 0:
                level = TEST_MODE;
                break;
            case 1:
                level = DEBUG;
                break;
            case 2:
                level = RELEASE;
                break;
            // Any unmapped integer, such as -1 or 3, falls back to RELEASE.
            default:
                level = RELEASE;
                break;
        }
        
        return level;
    }
}
