package com.syrobex.viewer.im.xmpp;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class ConnectionThread
{
   /**
    * Starts false; start sets it before the thread starts so the loop does not exit at once.
    */
   private final AtomicBoolean running = new AtomicBoolean(/* Default is false */);
   private final BlockingQueue queue = new LinkedBlockingQueue();
   private final Thread thread;

   /**
    * Creates a named connection thread.
    *
    * @param name the name of the Thread.
    */
   public ConnectionThread(String name){
      this.thread = new Thread(new ConnectionThreadRunnable(this), name);
   }

   /**
    * Returns True when the current thread is the connection thread.
    */
   public boolean isOnConnectionThread()
   {
      return Thread.currentThread() == thread;
   }

   /**
    * Start the ConnectionThread.
    */
   public void start()
   {
      running.compareAndSet(false, true);
      thread.start();
   }

   /**
    * Stop the ConnectionThread.
    */
   public void stop()
   {
      // The flag is cleared before the interrupt, so the interrupted take falls through to a loop
      // check that exits. Tasks still queued never run.
      running.compareAndSet(true, false);
      thread.interrupt();
   }

   /**
    * Queue a task for execution on the ConnectionThread.
    * <br>
    * Tasks are not guaranteed to be run in your expected order if they are queued from 
    * multiple threads.
    *
    * @param task the task to run on the ConnectionThread.
    */
   public void enqueue(Runnable task)
   {
      if (isOnConnectionThread())
      {
         // Tasks from the connection thread run inline, so one thread cannot block waiting on work
         // queued behind itself.
         task.run();
      }
      else
      {
         // The queue is unbounded, so add never blocks or fails for capacity.
         queue.add(task);
      }
   }

   // runs queued tasks until the thread is stopped
   final void runLoop()
   {
      while (running.get())
      {
         // A task that throws is logged and the loop continues, so one failure does not end the
         // thread.
         try
         {
            ((Runnable) queue.take()).run();
         }
         catch (InterruptedException ex)
         {
            //Interrupts are sent to the thread to tell it to stop, we can ignore it.
         }
         catch (Exception ex) {
            Viewer.Util.Log.exception("Unexpected exception in the ConnectionThread.", ex);
         }
      }
   }
}
