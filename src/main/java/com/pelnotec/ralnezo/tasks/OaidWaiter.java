/*
 * Runs OaidTask on the session executor and polls its static resultQueue for up to three seconds.
 * It then passes the result to the SDK configuration and counts down the shared latch.
 */
package com.pelnotec.ralnezo.tasks;

import com.pelnotec.ralnezo.core.SdkConfig;
import com.pelnotec.ralnezo.helper.Logger;
import com.ralnezo.XINConfiguration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class OaidWaiter implements Runnable {
    public final CountDownLatch latch;
    public final IdentifierTask parent;

    public OaidWaiter(IdentifierTask parent, CountDownLatch latch) {
        this.parent = parent;
        this.latch = latch;
    }

    @Override
    public final void run() {
        Thread fetcher = new Thread(new OaidTask(this.parent.session.context));
        this.parent.session.executor.execute(fetcher);
        String oaid = "";
        try {
            // A timeout returns null, which leaves the empty default, so changeOaid is called even
            // when no id arrived.
            String polled = (String) OaidTask.resultQueue.poll(3000, TimeUnit.MILLISECONDS);
            if (polled != null) {
                oaid = polled;
            }
        } catch (InterruptedException e) {
            // An interrupt leaves oaid empty and still goes on to the configuration update and the
            // latch countdown.
            if (Logger.enabled) {
                e.printStackTrace();
            }
        }
        XINConfiguration config = SdkConfig.configuration;
        if (config != null) {
            config.changeOaid(oaid);
        }
        Logger.debug("oaidInfo" + oaid);
        this.latch.countDown();
    }
}
