package com.ralnezo.listener;

import com.ralnezo.model.XAppData;

/** Receives the install data. */
public abstract class RalneZoAdapter {
    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onInstall(XAppData appData) {
    }
}
