/*
 * Watches the first roster packet after registration; if that packet holds no items, listeners get
 * an empty update so they still learn the roster has loaded.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.Collections;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;

class InitialRosterListener implements PacketListener
{
   final RosterController controller;

   InitialRosterListener(RosterController controller)
   {
      this.controller = controller;
   }

   public void processPacket(Packet packet)
   {
      RosterPacket roster = (RosterPacket)packet;
      Viewer.Util.Log.trace("First chat roster packet received with " + roster.getRosterItemCount() + " items.");
      if (roster.getRosterItemCount() == 0)
      {
         // Posted to the Swing event thread like every other roster notification.
         controller.notifyEntriesUpdated(Collections.emptyList());
      }

      // only the first roster packet is of interest
      controller.connection.removePacketListener(this);
   }
}
