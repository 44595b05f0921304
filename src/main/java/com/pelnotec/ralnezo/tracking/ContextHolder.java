package com.pelnotec.ralnezo.tracking;

/**
 * Ties a LogReportContext to InstallInfo so new delaySeconds values reach its timeout.
 */
public final class ContextHolder
{
    public final LogReportContext host;

    public ContextHolder(LogReportContext host)
    {
        this.host = host;
    }
}
