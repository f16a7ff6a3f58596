package com.syrobex.viewer.im.xmpp;

import java.util.Timer;

/**
 * Handles all the asynchronous exectution for ChatConnections.
 */
class ConnectionScheduler
{
   final ConnectionThread connectionThread;
   /**
    * A daemon timer, so pending delays never keep the JVM alive; it only waits, then hands work to
    * the connection thread.
    */
   private final Timer timer = new Timer("Chat Connection Maintenance Thread", /* daemon */ true);

   public ConnectionScheduler(){
      connectionThread = new ConnectionThread(getClass().getName() + " Connection Thread");
   }

   /**
    * Starts the threads for the ConnectionScheduler.
    */
   public void start()
   {
      connectionThread.start();
   }

   /**
    * Stops the threads for the ConnectionScheduler.
    */
   public void stop()
   {
      connectionThread.stop();
      // After stop the scheduler cannot be reused. Start would throw because a thread cannot be
      // started twice, and schedule throws once the timer is cancelled.
      timer.cancel();
   }

   /**
    * Returns true if the current thread is the connection thread.
    * @return true if the current thread is the connection thread.
    */
   public boolean isOnConnectionThread()
   {
      return connectionThread.isOnConnectionThread();
   }

   /**
    * Queues a task for execution on the connection thread.
    * No guarantees about exectution order of tasks are provided.
    * The execution of tasks queued is not guaranteed (in case of exception).
    * If the current thread is the ConnectionThread, the runnable will be immediately and synchronously executed.
    * @param task the task.
    */
   public void execute(Runnable task)
   {
      connectionThread.enqueue(task);
   }

   /**
    * Schedules a task for execution on the connection thread.
    * No guarantees about execution order of tasks are provided.
    * @param task the task.
    * @param delay the expected delay.
    * @see java.util.Timer#schedule(java.util.TimerTask, long)
    */
   public void schedule(Runnable task, long delay)
   {
      // The delay elapses on the timer thread, but the task itself runs on the connection thread.
      timer.schedule(new DelayedTask(this, task), delay);
   }
}
