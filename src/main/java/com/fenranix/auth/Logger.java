package com.fenranix.auth;

import android.util.Log;

/**
 * The SDK's log. One switch and one level serve every Logger, so setLog on the bridge governs the
 * whole SDK: a message prints only while logging is on and its level is at most the set level.
 */
public class Logger {
    private static final String TAG = "SuperSDK";
    private static boolean enabled = false;
    private static int level = 0;

    static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    static void setLevel(int logLevel) {
        level = logLevel;
    }

    public void showLog(int messageLevel, String message) {
        if (enabled && messageLevel <= level)
            Log.d(TAG, message);
    }
}
