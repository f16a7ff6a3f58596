/*
 * Bridges Smack roster events to the controller: added and updated entries trigger a dynamic
 * metadata request before listeners are notified, while deletions only notify.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

class RosterChangeListener implements RosterListener
{
   /**
    * Features captured when initRoster runs; they decide whether metadata is requested as one
    * batch or one address at a time.
    */
   final ChatConnectionFeatures features;
   final RosterController controller;

   RosterChangeListener(RosterController controller, ChatConnectionFeatures features)
   {
      this.controller = controller;
      this.features = features;
   }

   public void entriesAdded(Collection entries)
   {
      Viewer.Util.Log.debug("RosterEntriesAdded: " + entries);
      controller.requestMetadata(features, entries);
      controller.notifyEntriesAdded(entries);
   }

   public void entriesDeleted(Collection entries)
   {
      Viewer.Util.Log.debug("RosterEntriesDeleted: " + entries);
      controller.notifyEntriesDeleted(entries);
   }

   public void entriesUpdated(Collection entries)
   {
      Viewer.Util.Log.debug("RosterEntriesUpdated: " + entries);
      controller.requestMetadata(features, entries);
      controller.notifyEntriesUpdated(entries);
   }

   /**
    * Left empty because PresencePacketListener already reports presence; handling it here as well
    * would deliver each change twice.
    */
   public void presenceChanged(Presence presence)
   {
      //use separate packet handler
   }
}
