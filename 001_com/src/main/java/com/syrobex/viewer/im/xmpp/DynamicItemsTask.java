/*
 * Delivers flattened dynamic roster items to each roster listener; notifyDynamicItems posts it to
 * the Swing event thread, and it walks a listener snapshot taken when it runs.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.Iterator;
import java.util.List;

class DynamicItemsTask implements Runnable
{
   final List items;
   final RosterController controller;

   DynamicItemsTask(RosterController controller, List items)
   {
      this.controller = controller;
      this.items = items;
   }

   @Override
   public void run()
   {
      for (Iterator i = controller.getListenersSnapshot().iterator(); i.hasNext();)
      {
         ((RosterEventListener)i.next()).onDynamicItems(items);
      }
   }
}
