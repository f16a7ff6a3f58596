/*
 * Declares operations for registering roster entries, pushing presence updates with a
 * MessageSupplier, managing RosterEventListener subscribers, and clearing or stopping.
 */
package com.syrobex.viewer.im.model;

public interface ChatRouter {
    void addRosterEntry(RosterItem entry);

    void updatePresence(RosterItem entry, MessageSupplier channel);

    void addListener(RosterEventListener eventListener);

    void removeListener(RosterEventListener eventListener);

    void clear();

    void stop();
}
