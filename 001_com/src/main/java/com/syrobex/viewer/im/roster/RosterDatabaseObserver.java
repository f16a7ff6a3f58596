/*
 * Turns roster model callbacks into queued controller events on the event dispatch thread. Bulk
 * additions, removals and updates each queue a full RefreshEvent and ignore the listed entries. A
 * single entry's presence or data change queues a ChangedEntriesEvent holding only that entry's
 * bare address, so only the group rows for that entry are updated.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterItem;

import java.util.List;

class RosterDatabaseObserver implements RosterModelListener {

    final RosterController controller;

    RosterDatabaseObserver(RosterController controller) {
        this.controller = controller;
    }

    @Override
    public void entriesAdded(List entries) {
        EventQueueUtilities.ensureEventDispatcherThread();
        controller.queueEvent(new RefreshEvent());
    }

    @Override
    public void entriesRemoved(List entries) {
        EventQueueUtilities.ensureEventDispatcherThread();
        controller.queueEvent(new RefreshEvent());
    }

    @Override
    public void presenceChanged(Jid jid, RosterItem entry) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Wraps the single entry in a list so that toBareAddresses can be reused, which gives a
        // one-element address set.
        controller.queueEvent(new ChangedEntriesEvent(
            RosterController.toBareAddresses(Lists.newArrayList(new RosterItem[] {entry}))));
    }

    @Override
    public void entriesUpdated(List entries) {
        EventQueueUtilities.ensureEventDispatcherThread();
        controller.queueEvent(new RefreshEvent());
    }

    @Override
    public void entryChanged(RosterItem entry) {
        EventQueueUtilities.ensureEventDispatcherThread();
        controller.queueEvent(new ChangedEntriesEvent(
            RosterController.toBareAddresses(Lists.newArrayList(new RosterItem[] {entry}))));
    }
}
