package com.pelnotec.ralnezo.helper;

import android.util.Log;

public abstract class Logger {
    /**
     * Checked by callers before they build log strings. The debug and error methods themselves
     * don't check it.
     */
    public static boolean enabled = true; //控制是否输出log

    public static void debug(String content){
        // The leading "" makes a null content print as "null".
        Log.d("Ralnezo", "" + content);
    }

    public static void error(String content){
        Log.e("Ralnezo", "" + content);
    }

}
