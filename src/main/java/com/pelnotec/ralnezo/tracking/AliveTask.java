/*
 * Waits up to ten seconds for the client's waiter to settle on LEVEL_1, and only then sends an
 * "alive" command with its flag set.
 */
package com.pelnotec.ralnezo.tracking;

import com.pelnotec.ralnezo.model.CommandMessage;

public final class AliveTask implements Runnable {

    public final LogReportContext client;

    public AliveTask(LogReportContext client) {
        this.client = client;
    }

    @Override
    public final void run() {
        if (this.client.waiter.waitForResult(10L)) {
            CommandMessage command = new CommandMessage(4, "alive", 1, "");
            command.flag = true;
            this.client.send(command);
        }
    }
}
