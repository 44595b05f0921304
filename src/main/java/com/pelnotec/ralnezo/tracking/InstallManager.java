package com.pelnotec.ralnezo.tracking;

import android.app.Application;
import android.content.Context;

import com.pelnotec.ralnezo.model.InstallInfo;

/**
 * Concrete manager that registers its lifecycle listener with the Application when built.
 */
public final class InstallManager extends AbstractInstallManager
{
    public static boolean referrerLibAvailable;

    public final ActivityLifecycleListener lifecycleCallback;
    public long startTime = 0L;
    public long stopTime = 0L;
    public int activeCount;

    // Detects whether the install referrer library is on the classpath
    static {
        // Throwable is caught, so a missing class or a linkage error both leave
        // referrerLibAvailable false.
        try {
            Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            referrerLibAvailable = true;
        }
        catch (Throwable throwable) {
            referrerLibAvailable = false;
        }
    }

    public InstallManager(
        Context context,
        StateWaiter settings,
        InstallInfo installInfo,
        InstallStore prefs
    )
    {
        super(context, settings, installInfo, prefs);
        this.lifecycleCallback = new ActivityLifecycleListener(this);
        ((Application) context.getApplicationContext())
            .registerActivityLifecycleCallbacks(lifecycleCallback);
    }

}
