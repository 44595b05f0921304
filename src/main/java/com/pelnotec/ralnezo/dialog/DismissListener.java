package com.pelnotec.ralnezo.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框监听器
 */
public final class DismissListener implements View.OnClickListener {

    /**
     * This is the same dialog whose close button holds this listener.
     */
    public final Dialog dialog;

    public DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismissing only closes the dialog; it does not finish the activity.
        dialog.dismiss();
    }
}
