package com.pelnotec.ralnezo.tracking;

import com.pelnotec.ralnezo.model.CommandMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class QueuePollTask implements Runnable
{
    public final LogReportContext host;

    public QueuePollTask(LogReportContext host)
    {
        this.host = host;
    }

    @Override
    public final void run()
    {
        long pollSeconds;
        // Stops once the context is no longer running or becomes prohibited, checked before each
        // poll.
        while (host.running && !host.prohibition.prohibited)
        {
            try {
                LinkedBlockingQueue queue = host.queue;
                Long timeoutSeconds = host.timeoutSeconds;
                if (timeoutSeconds != null) {
                    // null falls back to 10 seconds.
                    pollSeconds = timeoutSeconds;
                } else {
                    pollSeconds = 10L;
                }
                // The polled message is dropped; the poll only paces the loop, and send(null) runs
                // on each wakeup or timeout.
                queue.poll(pollSeconds, TimeUnit.SECONDS);
                host.send((CommandMessage) null);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt, e.g. the executor shutting down, ends the polling.
                return;
            }
        }
    }
}
