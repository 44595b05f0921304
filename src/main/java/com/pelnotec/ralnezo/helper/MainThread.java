package com.pelnotec.ralnezo.helper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The SDK's background executor, and the executor of the main thread that answers are posted to. */
public final class MainThread {
    /**
     * At most four threads; the queue is unbounded, so extra tasks wait instead of being rejected.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    public static final MainThreadExecutor instance = new MainThreadExecutor();

    static {
        // Idle core threads end after 30 seconds, so an idle SDK holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }
}
