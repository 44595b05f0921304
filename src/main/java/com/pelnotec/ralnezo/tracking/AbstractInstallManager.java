package com.pelnotec.ralnezo.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.pelnotec.ralnezo.domain.DomainConfig;
import com.pelnotec.ralnezo.domain.DomainManager;
import com.pelnotec.ralnezo.model.InstallInfo;
import com.pelnotec.ralnezo.helper.BuildInfo;
import com.pelnotec.ralnezo.helper.ClipboardReader;
import com.pelnotec.ralnezo.helper.MainThread;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Shared base for install managers, holding the executor, stored install state and process-wide
 * helpers.
 */
public abstract class AbstractInstallManager
{
    public final ThreadPoolExecutor executor;

    public final StateWaiter settings;
    public final InstallInfo installInfo;
    public final InstallStore prefs;

    public final BuildInfo paramStore;
    public final ProhibitionManager prohibition;
    public final ClipboardReader clipboardReader;

    public final Context context;
    public String domain;

    public AbstractInstallManager(
        Context context,
        StateWaiter settings,
        InstallInfo installInfo,
        InstallStore prefs
    )
    {
        this.context = context;
        this.settings = settings;
        this.installInfo = installInfo;
        this.prefs = prefs;
        executor = MainThread.executor;
        // BuildInfo is a lazily created process singleton; locking on its class keeps two managers
        // from each building one.
        synchronized (BuildInfo.class) {
            if (BuildInfo.instance == null) {
                // The application context is stored so the singleton does not hold on to an
                // activity.
                Context applicationContext = context.getApplicationContext();
                BuildInfo.instance = new BuildInfo(applicationContext);
            }
        }
        this.paramStore = BuildInfo.instance;
        this.clipboardReader = ClipboardReader.getInstance(context);
        this.prohibition = ProhibitionManager.getInstance(prefs, installInfo);
    }

    public final IdentityHashMap buildParams()
    {
        IdentityHashMap result = paramStore.collectParams();
        // Every request carries an empty installId and isx "true" on top of the collected
        // parameters, overwriting any same keys.
        result.put("installId", "");
        result.put("isx", String.valueOf(true));
        return result;
    }

    // Drains the queued domain statuses and reports them on the executor
    public final void flushReports() {
        try {
            ArrayList drained;
            // Copy and clear happen under DB_LOCK together so a status queued between them is
            // neither lost nor sent twice.
            synchronized (DomainManager.DB_LOCK) {
                drained = new ArrayList(DomainManager.PENDING_STATUSES);
                DomainManager.PENDING_STATUSES.clear();
            }
            // An empty queue schedules no task.
            if (!drained.isEmpty()) {
                executor.execute(new DomainReportTask(this, drained));
            }
        }
        catch (Throwable throwable) {
        }
    }

    public final String buildUrl(String endpoint)
    {
        // Double-checked: the lock is taken only while domains are not yet enabled, and waiters on
        // STATE_LOCK are woken after refreshing.
        if (!DomainManager.enabled) {
            synchronized (DomainManager.STATE_LOCK) {
                if (!DomainManager.enabled) {
                    DomainManager.refreshDomains();
                    DomainManager.STATE_LOCK.notifyAll();
                }
            }
        }
        // Every URL build also flushes queued domain reports.
        flushReports();
        if (endpoint.equals("data")) {
            StringBuilder sb = new StringBuilder();
            sb.append("https://");
            sb.append(domain);
            sb.append(".sub.");
            sb.append(DomainConfig.baseDomain);
            sb.append("/e/a/ralnezo/app/");
            sb.append(endpoint);
            sb.append("/android/");
            sb.append(domain);
            return sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("https://");
            sb.append(domain);
            sb.append(".");
            sb.append(DomainConfig.baseDomain);
            sb.append("/e/a/ralnezo/app/android/");
            sb.append(domain);
            sb.append("/");
            sb.append(endpoint);
            return sb.toString();
        }
    }

    public final void handleInstallInfo(String json)
    {
        // Null or empty JSON leaves all state untouched.
        if (!TextUtils.isEmpty(json)) {
            InstallInfo parsed = InstallInfo.parse(json);
            installInfo.merge(parsed, false);
            // The prohibition is updated before saving so the stored info and prohibition counters
            // follow the same response.
            prohibition.updateProhibition(installInfo);
            prefs.saveInstallInfo(installInfo);
            // Each registered holder's poll timeout follows the new delaySeconds.
            Iterator it = installInfo.contextHolders.iterator();
            while (it.hasNext()) {
                ((ContextHolder) it.next()).host.timeoutSeconds = installInfo.delaySeconds;
            }
        }
    }

}
