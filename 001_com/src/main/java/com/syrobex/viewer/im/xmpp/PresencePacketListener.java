/*
 * Forwards every presence packet that passes the controller's presence filter to roster listeners
 * on the Swing event thread; the cast relies on that filter.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

class PresencePacketListener implements PacketListener
{
   final RosterController controller;

   PresencePacketListener(RosterController controller)
   {
      this.controller = controller;
   }

   public void processPacket(Packet packet)
   {
      Presence presence = (Presence)packet;
      Viewer.Util.Log.trace("RosterPresenceChanged " + presence + " for " + presence.getFrom());
      controller.notifyPresenceChanged(presence);
   }
}
