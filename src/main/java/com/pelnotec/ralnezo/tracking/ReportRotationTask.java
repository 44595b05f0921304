package com.pelnotec.ralnezo.tracking;

/**
 * Rotates stored reports when the executor exists and reports rotation is due.
 */
public final class ReportRotationTask implements Runnable
{
    @Override
    public final void run()
    {
        // Nothing happens before init creates ReportExecutor.instance.
        if (ReportExecutor.instance != null && ReportExecutor.needsRotation(ReportExecutor.instance)) {
            ReportExecutor.rotateReports(ReportExecutor.instance);
        }
    }
}
