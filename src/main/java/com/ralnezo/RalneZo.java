package com.ralnezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnotec.ralnezo.bean.ClipBoardBean;
import com.pelnotec.ralnezo.callback.ResponseCallback;
import com.pelnotec.ralnezo.core.SdkConfig;
import com.pelnotec.ralnezo.domain.DomainManager;
import com.pelnotec.ralnezo.domain.HttpRequester;
import com.pelnotec.ralnezo.helper.AppDataParser;
import com.pelnotec.ralnezo.helper.AppKeyReader;
import com.pelnotec.ralnezo.helper.ContextHolder;
import com.pelnotec.ralnezo.helper.Logger;
import com.pelnotec.ralnezo.helper.MainThread;
import com.pelnotec.ralnezo.model.ApiResponse;
import com.pelnotec.ralnezo.tracking.InstallManager;
import com.pelnotec.ralnezo.tracking.InstallStore;
import com.pelnotec.ralnezo.tracking.ReportExecutor;
import com.pelnotec.ralnezo.tracking.StateCode;
import com.pelnotec.ralnezo.tracking.StateWaiter;
import com.pelnotec.ralnezo.tracking.TimedRequest;
import com.ralnezo.listener.RalneZoAdapter;
import com.ralnezo.listener.XWakeUpAdapter;
import com.ralnezo.model.XAppData;
import com.ralnezo.model.XAppError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * The attribution SDK: started once per process with the app's key (manifest meta-data
 * com.ralnezo.APP_KEY), it asks the attribution service for the install data (from the marked
 * clipboard text) and for the wake-up data of a link, and reports events to it. Requests run in
 * the background with a timeout; answers come on the main thread.
 */
public class RalneZo {
    static final String YYB_PACKAGE = "com.tencent.android.qqdownloader";

    public static void init(Context context) {
        init(context, XINConfiguration.Builder());
    }

    public static synchronized void init(Context context, XINConfiguration configuration) {
        // Only the application context is kept, so the SDK holds no activity.
        Context app = context.getApplicationContext();
        ContextHolder.context = app;
        // A later init replaces the configuration but keeps the first manager, store and report
        // executor.
        SdkConfig.configuration = configuration;
        if (SdkConfig.instance == null) {
            InstallStore prefs = new InstallStore(app);
            InstallManager manager = new InstallManager(app, new StateWaiter(), prefs.loadInstallInfo(), prefs);
            // The app key serves both as the manager's domain and as DomainManager's host prefix.
            manager.domain = DomainManager.hostPrefix = AppKeyReader.getAppKey(app);
            ReportExecutor.instance = new ReportExecutor(app);
            SdkConfig.instance = new SdkConfig(manager);
            // The state is set before the latch opens, so any thread that waits on the latch sees
            // LEVEL_1.
            manager.settings.state = StateCode.LEVEL_1;
            manager.settings.readyLatch.countDown();
        }
        if (Logger.enabled) {
            Logger.debug("init " + SdkConfig.instance.manager.domain);
        }
    }

    public static void setDebug(boolean debug) {
        Logger.enabled = debug;
    }

    private static InstallManager manager() {
        return SdkConfig.instance == null ? null : SdkConfig.instance.manager;
    }

    /** True while blocked answers of the service keep the SDK from asking it. */
    private static boolean prohibited(InstallManager manager) {
        // Either the in-memory flag or a stored ban end still in the future blocks requests; with
        // no stored time (0) only the flag counts.
        return manager.prohibition.prohibited
                || manager.prefs.preferences.getLong("prohibit_time", 0L) > System.currentTimeMillis();
    }

    /** Posts a JSON body to an endpoint of the service, unless the SDK is prohibited or not ready. */
    private static ApiResponse send(InstallManager manager, String endpoint, JSONObject body) {
        // A refusal gives code 4 and error 1007 without any network request. Not being ready
        // within waitForResult(10) is refused the same way.
        if (prohibited(manager) || !manager.settings.waitForResult(10)) {
            ApiResponse refused = new ApiResponse("1007", 4);
            refused.errorMessage = "SDK 已被禁止请求";
            return refused;
        }
        // Each request carries the current time in ms as its timestamp.
        return HttpRequester.postJson(manager.buildUrl(endpoint), manager.buildParams(), body.toString(),
                String.valueOf(System.currentTimeMillis()));
    }

    private static void request(InstallManager manager, Callable<ApiResponse> work, ResponseCallback callback) {
        // The work runs on the manager's executor, and TimedRequest passes its answer to the
        // callback.
        manager.executor.execute(new TimedRequest(work, callback, manager));
    }

    private static XAppData appData(String json, boolean firstFetch) {
        XAppData data;
        try {
            // Unparseable data gives an empty XAppData, still marked with firstFetch.
            data = AppDataParser.parse(json);
        } catch (JSONException e) {
            data = new XAppData();
        }
        data.setFirstFetch(firstFetch);
        return data;
    }

    /**
     * The install data: the first answer of the service after install (isFirstFetch true) is kept
     * and given again to later calls (isFirstFetch false).
     */
    public static void getInstallParam(final RalneZoAdapter adapter) {
        final InstallManager manager = manager();
        if (manager == null) {
            Logger.error("getInstallParam: SDK 未初始化");
            return;
        }
        // Once data is kept, the service is not asked again; the kept data is delivered on the
        // main thread.
        final String kept = manager.prefs.installData();
        if (kept != null) {
            MainThread.instance.execute(() -> adapter.onInstall(appData(kept, false)));
            return;
        }
        request(manager, () -> {
            // The clipboard is read inside the background work, and only when no data was kept.
            ClipBoardBean clip = manager.clipboardReader.readClipboard();
            return send(manager, "install", new JSONObject().put("clipText", clip.text).put("clipHtml", clip.htmlText));
        }, response -> {
            XAppData data = new XAppData();
            // A failed answer gives an empty XAppData and keeps nothing, so the next call asks the
            // service again.
            if (response.isSuccess()) {
                manager.handleInstallInfo(response.body);
                String json = appDataOf(response.body);
                // Saved before the adapter runs, so a call made during onInstall already gets the
                // kept data.
                manager.prefs.saveInstallData(json);
                data = appData(json, true);
            }
            adapter.onInstall(data);
        });
    }

    private static String appDataOf(String installAnswer) {
        try {
            JSONObject appData = new JSONObject(installAnswer).optJSONObject("appData");
            // An answer without appData is kept as "".
            return appData == null ? "" : appData.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The wake-up data of the link that opened the activity; only a success is given. */
    public static void getWakeUpParam(Activity activity, Intent intent, XWakeUpAdapter adapter) {
        wakeUp(intent, adapter, false);
    }

    /** The wake-up data of the link that opened the activity, or why there is none. */
    public static void getWakeUpParamEvenErrorAlsoCallBack(Activity activity, Intent intent, XWakeUpAdapter adapter) {
        wakeUp(intent, adapter, true);
    }

    private static void wakeUp(Intent intent, final XWakeUpAdapter adapter, final boolean withErrors) {
        final InstallManager manager = manager();
        // With no intent or no link, nothing is asked and no callback is made, even when errors
        // are wanted.
        final Uri link = intent == null ? null : intent.getData();
        if (manager == null || link == null) {
            return;
        }
        request(manager, () -> send(manager, "wakeup", new JSONObject().put("link", link.toString())), response -> {
            if (response.isSuccess()) {
                XAppData data = appData(response.body, false);
                if (withErrors) {
                    adapter.onWakeUpFinish(data, null);
                } else {
                    // Without withErrors, only a success reaches the adapter; failures are
                    // dropped.
                    adapter.onWakeUp(data);
                }
            } else if (withErrors) {
                // The error text is errorMessage when set, otherwise the service's msg.
                adapter.onWakeUpFinish(null, new XAppError(response.errorCode,
                        response.errorMessage != null ? response.errorMessage : response.message));
            }
        });
    }

    /** True when an activity opened by other than the launcher was opened by the YYB app store. */
    public static boolean whenNoLauncherisYYB(Activity activity, Intent intent) {
        // An android-app referrer URI carries the package name as its host.
        Uri referrer = activity.getReferrer();
        return referrer != null && YYB_PACKAGE.equals(referrer.getHost());
    }

    public static void reportRegister() {
        report("register", null, 0, null);
    }

    public static void reportShareByXinShareId(String xinShareId) {
        report("share", xinShareId, 0, null);
    }

    public static void reportEvent(String pointMark, int pointValue) {
        report("event", pointMark, pointValue, null);
    }

    public static void reportEventWhenOpenDetailInfo(String pointMark, int pointValue, String extra) {
        report("event", pointMark, pointValue, extra);
    }

    /** Sends one report, in the body the service's report2 takes: {ralnezoId, report: [event]}. */
    private static void report(String type, String id, int value, String extra) {
        final InstallManager manager = manager();
        if (manager == null) {
            Logger.error("report " + type + ": SDK 未初始化");
            return;
        }
        // No callback: the report runs on the executor, and JSON errors are only logged.
        manager.executor.execute(() -> {
            try {
                // put with a null id or extra leaves that key out of the event.
                JSONObject event = new JSONObject().put("type", type).put("id", id).put("value", value)
                        .put("extra", extra).put("time", System.currentTimeMillis());
                // The id is read when the task runs, so a report sent after an install answer
                // carries the id that answer brought.
                JSONObject body = new JSONObject().put("ralnezoId", manager.installInfo.ralnezoId)
                        .put("report", new JSONArray().put(event));
                ApiResponse response = send(manager, "report2", body);
                // A failed report is logged only in debug mode and is not sent again.
                if (!response.isSuccess() && Logger.enabled) {
                    Logger.error("上报失败: " + response.errorMessage);
                }
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        });
    }
}
