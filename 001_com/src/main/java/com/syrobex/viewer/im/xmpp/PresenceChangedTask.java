/*
 * Delivers one presence change to each roster listener on the Swing event thread, using a snapshot
 * so that listeners added or removed meanwhile do not disturb the loop.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.Iterator;

import org.jivesoftware.smack.packet.Presence;

class PresenceChangedTask implements Runnable
{
   final Presence presence;
   final RosterController controller;

   PresenceChangedTask(RosterController controller, Presence presence)
   {
      this.controller = controller;
      this.presence = presence;
   }

   @Override
   public void run()
   {
      for (Iterator i = controller.getListenersSnapshot().iterator(); i.hasNext();)
      {
         ((RosterEventListener)i.next()).onPresenceChanged(presence);
      }
   }
}
