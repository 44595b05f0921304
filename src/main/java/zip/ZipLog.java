/*
 * Writes debug messages to the Android log under tag ZipLog, only once config has turned debugging
 * on.
 */
package zip;

import android.util.Log;

final class ZipLog {
    private static boolean DEBUG = false;
    private static final String TAG = "ZipLog";

    static void config(boolean debug) {
        DEBUG = debug;
    }

    static void debug(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
