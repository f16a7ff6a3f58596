/*
 * TimerTask that, when the Timer fires, moves its runnable onto the connection thread and blocks
 * the timer thread until the runnable finishes.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class DelayedTask extends TimerTask
{
   final Runnable task;
   final ConnectionScheduler scheduler;

   DelayedTask(ConnectionScheduler scheduler, Runnable task)
   {
      this.scheduler = scheduler;
      this.task = task;
   }

   @Override
   public void run()
   {
      CountDownLatch latch = new CountDownLatch(1);
      CountDownRunnable countDownRunnable = new CountDownRunnable(this, latch);
      scheduler.connectionThread.enqueue(countDownRunnable);
      try
      {
         // Waits at most 10 seconds; a Timer runs its tasks one at a time, so a slow task holds
         // back later scheduled tasks by up to that long.
         latch.await(10, TimeUnit.SECONDS);
      }
      catch (InterruptedException e)
      {
         Viewer.Util.Log.exception("Delayed Task failed to complete.", e);
      }
   }
}
