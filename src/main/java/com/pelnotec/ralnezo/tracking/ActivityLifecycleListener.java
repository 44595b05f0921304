package com.pelnotec.ralnezo.tracking;

import android.app.Activity;

import com.pelnotec.ralnezo.core.ActivityLifecycleAdapter;
import com.pelnotec.ralnezo.helper.ClipboardReader;

/**
 * Tracks visible activities for the manager and releases the clipboard reader on the first resume.
 */
public final class ActivityLifecycleListener extends ActivityLifecycleAdapter
{
    public final InstallManager manager;

    public boolean resumed;

    public ActivityLifecycleListener(InstallManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onActivityResumed(Activity activity)
    {
        // Only the first resume in this listener's life opens the reader's latch; counting down
        // once is enough to release waiters.
        if (!resumed) {
            resumed = true;
            ClipboardReader reader = ClipboardReader.getInstance(manager.context);
            if (!reader.ready) {
                reader.ready = true;
                reader.resumeLatch.countDown();
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity)
    {
        // A count of zero means the app is coming to the foreground, which triggers a report
        // rotation check if ReportExecutor exists.
        if (manager.activeCount == 0) {
            if (ReportExecutor.instance != null) {
                ReportExecutor.executor.execute(new ReportRotationTask());
            }
        }
        // Incremented on start and decremented on stop, so the count is the number of started but
        // not stopped activities.
        manager.activeCount++;
    }

    @Override
    public final void onActivityStopped(Activity activity)
    {
        manager.activeCount--;
    }
}
