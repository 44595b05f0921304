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
        LogReportContext h = host;
        if (newState == 0) {
            h.pending.clear();
            // Reports are sent only when a token exists.
            if (!ObjectUtils.isEmpty(h.installInfo.token)) {
                if (force) {
                    h.executor.execute(new LogReportTask(h));
                } else {
                    LogReportContext ctx = host;
                    // Report only once the configured interval has elapsed
                    if (ctx.timeoutSeconds != null && ctx.mode != 1) {
                        // e.g. timeoutSeconds 30 means a report is sent only if more than 30000 ms
                        // have passed since the last one.
                        long expiryMs = ctx.timeoutSeconds * 1000L;
                        if (expiryMs < System.currentTimeMillis() - ctx.lastReportTime) {
                            ctx.executor.execute(new LogReportTask(ctx));
                        }
                    }
                }
            }
        }
        h.state = newState;
    }

}
