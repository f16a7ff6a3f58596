/*
 * Runs another task and then counts down the latch in a finally block, so
 * runOnConnectionThreadAndWait's waiter is released even if the task throws. The exception still
 * propagates to ConnectionTaskRunner.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.concurrent.CountDownLatch;

import org.jivesoftware.smack.XMPPException;

class LatchedTask implements ConnectionTask
{
    final ConnectionTask task;
    final CountDownLatch latch;
    final ChatConnection chatConnection;

    LatchedTask(final ChatConnection instance, final ConnectionTask task, final CountDownLatch latch) {
        this.chatConnection = instance;
        this.task = task;
        this.latch = latch;
    }

    public void execute() throws XMPPException {
        try {
            this.task.execute();
        }
        finally {
            this.latch.countDown();
        }
    }
}
