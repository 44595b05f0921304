package com.pelnotec.ralnezo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 打开链接监听器
 */
public final class OpenLinkListener implements View.OnClickListener {

    public final Activity activity;
    public final Dialog dialog;
    public final DialogConfig config;

    public OpenLinkListener(DialogConfig config, Activity activity, Dialog dialog) {
        this.config = config;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            // An empty or malformed url makes startActivity throw. The exception is swallowed, and
            // the dialog still closes.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.url));
            // NEW_TASK lets the target app open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
        dialog.dismiss();
    }
}
