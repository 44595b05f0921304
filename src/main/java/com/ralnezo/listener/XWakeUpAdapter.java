package com.ralnezo.listener;

import com.ralnezo.model.XAppData;
import com.ralnezo.model.XAppError;

/**
 * Receives the wake-up data of a link: onWakeUp with the data (success only), or onWakeUpFinish
 * with the data or an error (the call that also reports errors).
 */
public abstract class XWakeUpAdapter {
    /**
     * Both calls do nothing by default; a subclass overrides the one it needs.
     */
    public void onWakeUp(XAppData appData) {
    }

    public void onWakeUpFinish(XAppData appData, XAppError error) {
    }
}
