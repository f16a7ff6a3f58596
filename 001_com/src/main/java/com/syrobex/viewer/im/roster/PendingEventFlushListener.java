/*
 * Timer callback that drains the controller's batched roster events on the event dispatch thread
 * and passes them to processEvents.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PendingEventFlushListener implements ActionListener {

    final RosterController controller;

    PendingEventFlushListener(RosterController controller) {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Takes a snapshot of the shared multimap and then empties it, so processing works on a
        // fixed batch.
        final Multimap events = HashMultimap.create(controller.pendingEvents);
        controller.pendingEvents.clear();

        controller.processEvents(events);

        // Dropping the reference lets the next queueEvent call schedule a new timer.
        controller.flushTimer = null;
    }
}
