package com.pelnotec.ralnezo.tracking;

import com.pelnotec.ralnezo.helper.ObjectUtils;
import com.pelnotec.ralnezo.tasks.LogReportTask;

public final class StateController
{
    public final LogReportContext host;

    public StateController(LogReportContext host)
    {
        this.host = host;
    }

    /**
     * State 0 clears pending work and may trigger a log report; the new state is stored in every
     * case.
     */
    public final void setState(int newState, boolean force)
    {
        if (newState == 0) {
            host.pending.clear();
            // Reports are sent only when a token exists.
            if (!ObjectUtils.isEmpty(host.installInfo.token)) {
                if (force) {
                    host.executor.execute(new LogReportTask(host));
                } else {
                    // Report only once the configured interval has elapsed
                    if (host.timeoutSeconds != null && host.mode != 1) {
                        // e.g. timeoutSeconds 30 means a report is sent only if more than 30000 ms
                        // have passed since the last one.
                        long expiryMs = host.timeoutSeconds * 1000L;
                        if (expiryMs < System.currentTimeMillis() - host.lastReportTime) {
                            host.executor.execute(new LogReportTask(host));
                        }
                    }
                }
            }
        }
        host.state = newState;
    }

}
