/*
 * Delivers an entries-updated event to each roster listener on the Swing event thread, walking a
 * fresh listener snapshot; InitialRosterListener also uses it with an empty list.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.Collection;
import java.util.Iterator;

class EntriesUpdatedTask implements Runnable
{
   final Collection entries;
   final RosterController controller;

   EntriesUpdatedTask(RosterController controller, Collection entries)
   {
      this.controller = controller;
      this.entries = entries;
   }

   @Override
   public void run()
   {
      for (Iterator i = controller.getListenersSnapshot().iterator(); i.hasNext();)
      {
         ((RosterEventListener)i.next()).onEntriesUpdated(entries);
      }
   }
}
