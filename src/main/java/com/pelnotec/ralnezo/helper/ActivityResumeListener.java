package com.pelnotec.ralnezo.helper;

import android.app.Activity;

import com.pelnotec.ralnezo.core.ActivityLifecycleAdapter;

/** Marks the clipboard reader ready when an activity resumes (the clipboard is readable then). */
public final class ActivityResumeListener extends ActivityLifecycleAdapter {
    private final ClipboardReader reader;

    public ActivityResumeListener(ClipboardReader reader) {
        this.reader = reader;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // ready is set before the latch opens, so a thread woken by the latch sees it true.
        reader.ready = true;
        reader.resumeLatch.countDown();
    }
}
