/*
 * Thread body for a ConnectionThread: it enters runLoop, which runs queued tasks until the thread
 * is stopped.
 */
package com.syrobex.viewer.im.xmpp;

class ConnectionThreadRunnable implements Runnable
{
   final ConnectionThread connectionThread;

   ConnectionThreadRunnable(ConnectionThread connectionThread)
   {
      this.connectionThread = connectionThread;
   }

   @Override
   public void run()
   {
      connectionThread.runLoop();
   }
}
