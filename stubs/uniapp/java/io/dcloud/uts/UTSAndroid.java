package io.dcloud.uts;

import android.content.Context;

/** Stand-in for the UTS runtime's Android access point; the host sets the app context. */
public class UTSAndroid {
    public static Context appContext;
}
