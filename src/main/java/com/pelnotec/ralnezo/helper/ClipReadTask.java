package com.pelnotec.ralnezo.helper;

import android.content.ClipData;
import android.content.ClipboardManager;

import java.util.concurrent.CountDownLatch;

/** Reads the primary clip on the main thread into holder[0], then opens the latch. */
public final class ClipReadTask implements Runnable {
    private final ClipData[] holder;
    private final ClipboardManager clipboardManager;
    private final CountDownLatch latch;

    public ClipReadTask(ClipData[] holder, ClipboardManager clipboardManager, CountDownLatch latch) {
        this.holder = holder;
        this.clipboardManager = clipboardManager;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            holder[0] = clipboardManager.getPrimaryClip();
        } finally {
            // The latch opens even when reading throws, so the waiting thread is never left
            // blocked; holder[0] then keeps its old value.
            latch.countDown();
        }
    }
}
