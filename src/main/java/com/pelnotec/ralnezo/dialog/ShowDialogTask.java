package com.pelnotec.ralnezo.dialog;

import android.app.Activity;

/**
 * 显示对话框任务
 */
public final class ShowDialogTask implements Runnable {

    /**
     * The activity may be null; showPrivacyDialog then falls back to the stored reference.
     */
    public final Activity activity;

    public ShowDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // This runs on the main looper, so the call takes the main-thread branch.
        DialogHelper.showPrivacyDialog(activity);
    }
}
