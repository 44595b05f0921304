package com.pelnotec.ralnezo.dialog;

import java.lang.ref.Reference;

/**
 * 对话框状态: the activity to show the configured dialog on, its config, and whether it is pending
 * or was shown; one per process.
 */
public final class DialogState {
    private static final DialogState instance = new DialogState();

    /**
     * Held through a Reference, so this process-wide state does not hold the activity strongly.
     */
    public Reference activityRef;
    public DialogConfig config;
    public boolean pendingShow;
    public boolean shown;

    public static DialogState getInstance() {
        return instance;
    }
}
