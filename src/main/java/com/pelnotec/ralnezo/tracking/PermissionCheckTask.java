package com.pelnotec.ralnezo.tracking;

import com.pelnotec.ralnezo.model.CommandMessage;
import com.pelnotec.ralnezo.model.InstallInfo;

import java.util.Calendar;

public final class PermissionCheckTask implements Runnable
{
    public final LogReportContext host;

    public PermissionCheckTask(LogReportContext host)
    {
        this.host = host;
    }

    @Override
    public final void run()
    {
        // Waits up to 10 for settings; when that gives false nothing is checked.
        if (host.settings.waitForResult(10L)) {
            if (!host.prohibition.prohibited && InstallInfo.isBlocked(host.installInfo.status)) {
                InstallStore prefs = host.prefs;
                long prohibitTime = 0L;
                try {
                    prohibitTime = prefs.preferences.getLong("prohibit_time", 0L);
                } catch (Exception e) {
                }
                // Once the prohibition period is over, ask the server again
                if (Calendar.getInstance().getTime().getTime() > prohibitTime) {
                    host.prefs.setProhibitTime(0L);
                    // The lock file is removed so the permission check that follows can start
                    // fresh.
                    boolean exists = host.lockFile.exists();
                    if (exists) {
                        host.lockFile.delete();
                    }
                    CommandMessage message = new CommandMessage(2, "checkPermission", Integer.valueOf(0), "");
                    message.immediate = true;
                    host.send(message);
                }
            }
        }
    }
}
