/*
 * Hands a finished ApiResponse to the request's callback; TimedRequest posts it to the main-thread
 * handler, so the callback runs there.
 */
package com.pelnotec.ralnezo.tracking;

import com.pelnotec.ralnezo.model.ApiResponse;

public final class ResultPoster implements Runnable {
    public final TimedRequest request;
    public final ApiResponse result;

    public ResultPoster(TimedRequest request, ApiResponse result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public final void run() {
        this.request.callback.onResult(this.result);
    }
}
