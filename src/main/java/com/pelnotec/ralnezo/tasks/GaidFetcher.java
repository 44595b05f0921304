/*
 * Reads the advertising id on a worker thread and publishes it in two places: the one-slot static
 * gaidQueue, which GaidWaiter polls, and the SDK configuration when one exists.
 */
package com.pelnotec.ralnezo.tasks;

import android.content.Context;

import com.pelnotec.ralnezo.core.SdkConfig;
import com.pelnotec.ralnezo.device.GaidProvider;
import com.pelnotec.ralnezo.device.GaidResult;
import com.ralnezo.XINConfiguration;

import java.util.concurrent.LinkedBlockingQueue;

public final class GaidFetcher implements Runnable {
    /**
     * Capacity one: offer returns false and drops the value while an earlier result is still
     * unread.
     */
    public static final LinkedBlockingQueue gaidQueue = new LinkedBlockingQueue(1);
    public final Context context;

    public GaidFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        GaidResult result = null;
        try {
            result = GaidProvider.fetch(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed fetch still publishes an empty id, so a waiter gets a result without running
        // out its timeout.
        if (result == null) {
            gaidQueue.offer("");
            XINConfiguration config = SdkConfig.configuration;
            if (config != null) {
                config.changeGaid("");
                return;
            }
            return;
        }
        // Limited ad tracking replaces the id with an empty string; a null id publishes nothing.
        String gaid = result.limited ? "" : result.gaid;
        if (gaid != null) {
            gaidQueue.offer(gaid);
            XINConfiguration config = SdkConfig.configuration;
            if (config != null) {
                config.changeGaid(gaid);
            }
        }
    }
}
