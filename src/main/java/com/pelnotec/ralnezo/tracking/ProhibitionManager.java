package com.pelnotec.ralnezo.tracking;

import com.pelnotec.ralnezo.model.InstallInfo;

import java.util.Calendar;

/**
 * Process singleton that tracks blocked server responses and turns them into a temporary or
 * permanent prohibition.
 */
public final class ProhibitionManager
{
    public static ProhibitionManager instance;

    public final InstallStore prefs;
    public InstallInfo installInfo;
    public boolean prohibited;

    public ProhibitionManager(InstallStore prefs, InstallInfo installInfo)
    {
        this.prefs = prefs;
        this.installInfo = installInfo;
        boolean forever = false;
        try {
            // Read failures count as not prohibited.
            forever = prefs.preferences.getBoolean("prohibit_forever", false);
        } catch (Exception e) {
        }
        this.prohibited = forever;
    }

    public static ProhibitionManager getInstance(InstallStore prefs, InstallInfo installInfo)
    {
        // The whole check runs under the class lock, so only the first call's arguments build the
        // instance.
        synchronized (ProhibitionManager.class) {
            if (instance == null) {
                synchronized (ProhibitionManager.class) {
                    instance = new ProhibitionManager(prefs, installInfo);
                }
            }
            return instance;
        }
    }

    public final void updateProhibition(InstallInfo info)
    {
        this.installInfo = info;
        InstallStore prefs = this.prefs;
        boolean forever = false;
        try {
            forever = prefs.preferences.getBoolean("prohibit_forever", false);
        } catch (Exception e) {
        }
        // A permanent prohibition is never lifted here.
        if (forever) {
            return;
        }
        // Any unblocked response resets the consecutive count and the pending end time.
        if (!InstallInfo.isBlocked(info.status)) {
            prefs.setProhibitCount(0);
            prefs.setProhibitTime(0L);
            return;
        }
        int count = 0;
        try {
            count = prefs.preferences.getInt("prohibit_count", 0);
        } catch (Exception e) {
        }
        int nextCount = count + 1;
        prefs.setProhibitCount(nextCount);
        // Three consecutive blocked responses make the prohibition permanent
        if (nextCount >= 3) {
            this.prohibited = true;
            prefs.setProhibitedForever();
        } else {
            long prohibitTime = 0L;
            try {
                prohibitTime = prefs.preferences.getLong("prohibit_time", 0L);
            } catch (Exception e) {
            }
            // The end time is set only on the first block of a run, so later blocks don't extend
            // it; e.g. delaySeconds 60 gives now plus 60 s.
            if (prohibitTime == 0L) {
                long delaySeconds = info.delaySeconds;
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.SECOND, (int) delaySeconds);
                long targetTime = cal.getTime().getTime();
                prefs.setProhibitTime(targetTime);
            }
        }
    }
}
