package com.pelnotec.ralnezo.core;

import com.pelnotec.ralnezo.tracking.InstallManager;
import com.ralnezo.XINConfiguration;

/** The SDK's process-wide state: the configuration it was started with and its manager. */
public final class SdkConfig {
    /**
     * Replaced by every init call, while instance is set only by the first.
     */
    public static XINConfiguration configuration;
    /**
     * Null until the first init; code that reaches the manager checks for null.
     */
    public static SdkConfig instance;

    public final InstallManager manager;

    public SdkConfig(InstallManager manager) {
        this.manager = manager;
    }
}
