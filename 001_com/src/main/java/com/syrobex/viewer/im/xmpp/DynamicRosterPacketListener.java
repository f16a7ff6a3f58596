/*
 * Receives dynamic roster replies, flattens any batches into single-user items and hands them to
 * the controller for delivery on the Swing event thread.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class DynamicRosterPacketListener implements PacketListener
{
   final RosterController controller;

   DynamicRosterPacketListener(RosterController controller)
   {
      this.controller = controller;
   }

   public void processPacket(Packet packet)
   {
      DynamicRosterQuery query = (DynamicRosterQuery)packet;

      List items = query.getItems();
      // Empty replies are dropped without notifying listeners.
      if (!items.isEmpty())
      {
         items = controller.flattenItems(items);
         controller.notifyDynamicItems(items);
      }
   }
}
