/*
 * Starts a GaidFetcher on the session executor and waits for its id on the shared queue. It then
 * copies the id to the SDK configuration and counts down the caller's latch, so the IdentifierTask
 * holding the latch can wait for the lookup.
 */
package com.pelnotec.ralnezo.tasks;

import com.pelnotec.ralnezo.core.SdkConfig;
import com.pelnotec.ralnezo.helper.Logger;
import com.ralnezo.XINConfiguration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class GaidWaiter implements Runnable {
    public final CountDownLatch latch;
    public final IdentifierTask parent;

    public GaidWaiter(IdentifierTask parent, CountDownLatch latch) {
        this.parent = parent;
        this.latch = latch;
    }

    @Override
    public final void run() {
        String gaid = "";
        // The Thread is only used as a Runnable: the executor calls its run method on an executor
        // thread and never starts it.
        Thread fetcher = new Thread(new GaidFetcher(this.parent.session.context));
        this.parent.session.executor.execute(fetcher);
        try {
            // Waits at most three seconds; on timeout poll returns null, and no id is set.
            gaid = (String) GaidFetcher.gaidQueue.poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        XINConfiguration config = SdkConfig.configuration;
        if (config != null && gaid != null) {
            config.changeGaid(gaid);
        }
        Logger.debug("gaidinfo" + gaid);
        // Also reached after a timeout or an interrupt, so the latch holder is not left waiting on
        // this task.
        this.latch.countDown();
    }
}
