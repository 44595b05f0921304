package com.pelnotec.ralnezo.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程环境执行类
 */
public final class MainThreadExecutor implements Executor {

    /**
     * Bound to the main looper, so every command runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        // The command is queued and never runs inline, even when the caller is already on the main
        // thread.
        handler.post(command);
    }
}
