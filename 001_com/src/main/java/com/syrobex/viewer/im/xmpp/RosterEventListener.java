package com.syrobex.viewer.im.xmpp;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

/**
 * Specifies a listener to receive events from a roster.
 */
public interface RosterEventListener
{
   /**
    * Receive a packet of Dynamic Roster information.
    * @param entries the DynamicRosterItem <code>SingleUserDynamicRosterItem</code>.
    */
   void onDynamicItems(List<SingleUserDynamicRosterItem> entries);

   /**
    * Called when entries were added to a Roster.
    * @param entries the Roster entries.
    */
   void onEntriesAdded(Collection<String> entries);

   /**
    * Called when entries were removed from a Roster.
    * @param entries the Roster entries.
    */
   void onEntriesDeleted(Collection<String> entries);

   /**
    * Called when entries in a Roster have been updated.
    * @param entries the roster entries.
    */
   void onEntriesUpdated(Collection<String> entries);

   /**
    * Called when a Presence has changed.
    * @param presence the new presence.
    */
   void onPresenceChanged(Presence presence);
}
