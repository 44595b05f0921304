package com.pelnotec.ralnezo.tracking;

import com.pelnotec.ralnezo.domain.DomainManager;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Sends one batch of drained domain statuses to the domainSwitchReport endpoint; runs on the
 * manager's executor, never the caller's thread.
 */
public final class DomainReportTask implements Runnable
{
    public final AbstractInstallManager manager;
    public final ArrayList reports;

    public DomainReportTask(AbstractInstallManager manager, ArrayList reports)
    {
        this.manager = manager;
        this.reports = reports;
    }

    @Override
    public final void run()
    {
        // Any failure is swallowed, so a lost report drops that batch: the statuses were already
        // cleared from the pending queue.
        try {
            String reportUrl = manager.buildUrl("domainSwitchReport");
            IdentityHashMap params = manager.buildParams();
            DomainManager.reportDomainStatus(reportUrl, reports, params);
        }
        catch (Throwable throwable) {
        }
    }
}
