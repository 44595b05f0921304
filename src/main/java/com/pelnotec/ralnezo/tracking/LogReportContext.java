package com.pelnotec.ralnezo.tracking;

/** A report log's context; the install info's delaySeconds becomes its timeout. */
public final class LogReportContext {
    /**
     * In seconds, like delaySeconds; 0 when unset.
     */
    public long timeoutSeconds;
}
