package com.pelnotec.ralnezo.tracking;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class StateWaiter {
    public StateCode state;
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public final LinkedBlockingQueue waitQueue = new LinkedBlockingQueue<>(1);
    public final Object lock = new Object();

    // Waits up to the given seconds unless the state is already settled; true when it ends as LEVEL_1
    public final boolean waitForResult(long timeout) {
        StateCode current = state;
        // Null, LEVEL_2 and LEVEL_3 count as unsettled; any other state returns at once without
        // touching the latch.
        if (current == null || current == StateCode.LEVEL_2 || current == StateCode.LEVEL_3) {
            // The queue holds one item, so repeated waits cannot grow it; a second offer simply
            // fails.
            waitQueue.offer(lock);
            try {
                // A timeout or interrupt falls through, and the state is read again, so a
                // late-settled state still counts.
                readyLatch.await(timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return state == StateCode.LEVEL_1;
    }
}
