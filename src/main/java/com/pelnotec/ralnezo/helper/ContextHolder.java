package com.pelnotec.ralnezo.helper;

import android.content.Context;

/** The application context the SDK was started with. */
public final class ContextHolder {
    /**
     * Null until init, which stores the application context and never an activity.
     */
    public static Context context;
}
