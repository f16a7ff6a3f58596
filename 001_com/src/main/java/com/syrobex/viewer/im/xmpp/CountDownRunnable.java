/*
 * Runs a DelayedTask's runnable on the connection thread, then opens the latch the timer thread
 * waits on; a thrown exception leaves it closed.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.concurrent.CountDownLatch;

class CountDownRunnable implements Runnable
{
   final CountDownLatch latch;
   final DelayedTask delayedTask;

   CountDownRunnable(DelayedTask delayedTask, CountDownLatch latch)
   {
      this.delayedTask = delayedTask;
      this.latch = latch;
   }

   @Override
   public void run()
   {
      delayedTask.task.run();
      latch.countDown();
   }
}
