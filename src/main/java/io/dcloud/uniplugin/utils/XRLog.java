package io.dcloud.uniplugin.utils;

import android.util.Log;

/** The plug-in's debug log. */
public class XRLog {
    private static final String TAG = "XRLog";

    /**
     * Writes at debug level under the single tag XRLog.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
