/*
 * Wraps an AccessLock for multi-user mode. isStarted creates a fresh lock and tries to take it
 * within ConnectionFile.ACCESS_LOCK_TIMEOUT, and start then unlocks it. isStarted must therefore
 * run first, or start throws IllegalStateException.
 */
package Viewer.Gui.Mainframe;

import java.io.FileNotFoundException;

import Viewer.Util.Log;

final class MultiUserAccessLock implements Startable {

   private AccessLock accessLock;

   @Override
   public void start() {
      if (accessLock == null) {
         throw new IllegalStateException("Access lock is null. Cannot release lock.");
      }
      accessLock.unlock();
   }

   @Override
   public boolean isStarted() {
      try {
         accessLock = new AccessLock();
         return accessLock.tryLock(ConnectionFile.ACCESS_LOCK_TIMEOUT);
      } catch (FileNotFoundException e) {
         Log.exception("Unexpected exception caught while trying to acquire the access lock.", e);
      }
      return accessLock != null;
   }
}
