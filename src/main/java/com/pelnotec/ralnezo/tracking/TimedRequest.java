/*
 * Runs a Callable on the session executor under a time limit and reports an ApiResponse to the
 * callback on the main thread through ResultPoster. Timeouts and other failures are turned into
 * status 2 responses with codes 1003 and 1001.
 */
package com.pelnotec.ralnezo.tracking;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.pelnotec.ralnezo.callback.ResponseCallback;
import com.pelnotec.ralnezo.model.ApiResponse;
import com.pelnotec.ralnezo.helper.MainThread;

public final class TimedRequest implements Runnable {
    public final InstallManager session;
    public final Callable work;
    public final ResponseCallback callback;
    /**
     * Defaults to 10, which makes the wait 11 seconds; this field is not final, so callers can
     * change it before run.
     */
    public long timeoutSeconds;

    public TimedRequest(Callable work, ResponseCallback callback, InstallManager session) {
        this.timeoutSeconds = 10L;
       this.session = session;
       this.work = work;
       this.callback = callback;
    }

    @Override
    public final void run() {
        ApiResponse response;
        Future future = this.session.executor.submit(this.work);
        try {
            // One extra second beyond the request's own timeout
            response = (ApiResponse) future.get(this.timeoutSeconds + 1, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // Interrupts the work if it is still running, after its result has already been given
            // up.
            future.cancel(true);
            response = new ApiResponse("1003", 2);
            response.message = "请求超时:" + e.getMessage();
        } catch (Exception e2) {
            response = new ApiResponse("1001", 2);
            response.message = "请求失败:" + e2.getMessage();
        }
        MainThread.instance.handler.post(new ResultPoster(this, response));
    }
}
