/*
 * Fetches a dialog configuration from the server and shows it. It first checks the session's host
 * name with DomainVerifier, then posts the session's URL and params with build metadata. It
 * unwraps the response's "data" field through DialogConfig.decrypt and parse, and stores the
 * result in the shared DialogState singleton before asking DialogHelper to show the privacy
 * dialog. A failed check, a status other than 1, or an empty or malformed body ends the run
 * quietly, with at most a log line.
 */
package com.pelnotec.ralnezo.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.pelnotec.ralnezo.dialog.DialogConfig;
import com.pelnotec.ralnezo.dialog.DialogHelper;
import com.pelnotec.ralnezo.dialog.DialogState;
import com.pelnotec.ralnezo.model.ApiResponse;
import com.pelnotec.ralnezo.helper.BuildInfo;
import com.pelnotec.ralnezo.helper.Logger;
import com.pelnotec.ralnezo.domain.HttpRequester;
import com.pelnotec.ralnezo.net.DomainVerifier;
import com.pelnotec.ralnezo.tracking.InstallManager;

import java.lang.ref.Reference;
import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DialogResponseHandler implements Runnable {
    public final InstallManager session;

    public DialogResponseHandler(InstallManager session) {
        this.session = session;
    }

    @Override
    public final void run() {
        boolean verified;
        // Extra metadata for HttpRequester.post's third argument; an IdentityHashMap compares keys
        // by reference, not by equals.
        IdentityHashMap requestMeta = new IdentityHashMap();
        BuildInfo buildInfo = this.session.paramStore;
        requestMeta.put("buildId", buildInfo.buildId);
        requestMeta.put("buildDisplay", buildInfo.buildDisplay);
        String domain = this.session.domain + ".sub.api-host.example";
        try {
            // A thrown verification error counts as unverified, so the request is skipped instead
            // of the task failing.
            verified = DomainVerifier.verify(domain);
        } catch (Exception e) {
            verified = false;
        }
        if (verified) {
            ApiResponse response = HttpRequester.post(this.session.buildUrl("data"), this.session.buildParams(), requestMeta);
            if (response.status == 1) {
                String responseData = response.data;
                DialogConfig config = null;
                if (responseData != null && !TextUtils.isEmpty(responseData)) {
                    try {
                        JSONObject json = new JSONObject(responseData);
                        String encodedData = json.optString("data", "");
                        if (TextUtils.isEmpty(encodedData)) {
                            if (Logger.enabled) {
                                Logger.error("解析DialogResponse失败: status为空");
                            }
                        } else {
                            // An empty decode result is treated as failure and leaves config null.
                            String decodedData = DialogConfig.decrypt(encodedData);
                            if (!TextUtils.isEmpty(decodedData)) {
                                config = DialogConfig.parse(decodedData);
                            } else if (Logger.enabled) {
                                Logger.error("解析DialogResponse失败: 解码base64失败");
                            }
                        }
                    } catch (JSONException e2) {
                        if (Logger.enabled) {
                            Logger.error("解析DialogResponse失败: " + e2.getMessage());
                        }
                    }
                }
                if (config != null) {
                    DialogState state = DialogState.getInstance();
                    state.config = config;
                    // The activity is held through a Reference; a missing or cleared reference
                    // passes null to showPrivacyDialog.
                    Reference weakActivity = DialogState.getInstance().activity;
                    DialogHelper.showPrivacyDialog(weakActivity != null ? (Activity) weakActivity.get() : null);
                }
            }
        }
    }
}
