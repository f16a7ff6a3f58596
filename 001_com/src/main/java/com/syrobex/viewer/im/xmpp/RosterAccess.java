package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.RosterEntry;

/**
 * Specifies the behaviour required for all interactions with a Roster
 * on one chat-server.
 */
public interface RosterAccess
{
   /**
    * Adds a thread-safe {@link RosterEventListener}.
    * @param listener the listener.
    */
   void addListener(RosterEventListener listener);

   /**
    * Removes a thread-safe {@link RosterEventListener}.
    * @param listener the listener.
    */
   void removeListener(RosterEventListener listener);

   /**
    * Returns the roster entry for the given address.
    * @param address the address.
    * @return the entry or null if not available.
    */
   RosterEntry getEntry(String address);
}
