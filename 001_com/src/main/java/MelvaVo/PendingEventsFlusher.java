/*
 * Drains DicomEventBatcher's pending list: it swaps in a fresh list under the INSTANCE monitor,
 * then schedules each taken event outside the lock.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class PendingEventsFlusher implements Runnable {
   final DicomEventBatcher batcher;

   PendingEventsFlusher(DicomEventBatcher batcher) {
      this.batcher = batcher;
   }

   @Override
   public void run() {
      Collection events;
      synchronized(DicomEventBatcher.INSTANCE) {
         events = this.batcher.pendingEvents;
         // Events enqueued after the swap go into the new list and wait for a later run.
         this.batcher.pendingEvents = new ArrayList();
      }

      Iterator iterator = events.iterator();

      while(iterator.hasNext()) {
         SopInstanceEvent event = (SopInstanceEvent)iterator.next();

         try {
            this.batcher.scheduleEvent(event);
         } catch (Exception e) {
            // A failure is logged for that event alone, and the remaining events are still
            // scheduled.
            Log.exception("Event processing failed", e);
         }
      }

   }
}
