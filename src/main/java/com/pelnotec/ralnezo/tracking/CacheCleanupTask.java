package com.pelnotec.ralnezo.tracking;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class CacheCleanupTask implements Runnable
{
    public final ReportExecutor owner;

    public CacheCleanupTask(ReportExecutor owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        ReportExecutor executor = owner;
        // The key for 6 days ago is the older cutoff; keys comparing at or below it name files that
        // are deleted.
        int olderDays = 6;
        String olderCutoff = ReportExecutor.keyFor(olderDays);
        // Files whose keys sort at or before the older cutoff are deleted
        ArrayList oldKeys = new ArrayList();
        // Keys are collected first and deleted afterward, so prefs are not changed while being
        // iterated.
        for (Map.Entry entry : executor.prefs.getAll().entrySet()) {
            if (((String) entry.getKey()).compareTo(olderCutoff) <= 0) {
                oldKeys.add((String) entry.getKey());
            }
        }
        Iterator iterator = oldKeys.iterator();
        while (iterator.hasNext()) {
            executor.deleteFile(new File((String) iterator.next()));
        }
        boolean hasNew = false;
        String newerCutoff = ReportExecutor.keyFor(1);
        String key;
        // Rotation is needed only if some key lies between the two cutoffs
        for (Map.Entry entry : executor.prefs.getAll().entrySet()) {
            key = entry.getKey().toString();
            // A key above the 6 cutoff and at or below the 1 cutoff lies in the window that may
            // call for rotation.
            if (key.compareTo(olderCutoff) > 0 && key.compareTo(newerCutoff) <= 0) {
                hasNew = true;
                break;
            }
        }
        if (hasNew && ReportExecutor.needsRotation(owner))
            ReportExecutor.rotateReports(owner);
    }
}
