/*
 * Keeps a roster multi-table in step with the roster model by batching model changes and applying
 * them together. RosterDatabaseObserver turns model callbacks into RefreshEvent or
 * ChangedEntriesEvent objects. queueEvent stores these in pendingEvents, keyed by event class, and
 * starts a one-shot one-second timer whose PendingEventFlushListener later calls processEvents. A
 * refresh reloads every entry into the table; otherwise the changed addresses are resolved, pushed
 * into the group models that hold them and filtered again. Table selection reaches
 * RosterItemListeners through selectionChanged, and refresh listeners receive the full entry list
 * after each batch. Queueing and search calls must run on the event dispatch thread.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ContactTableModel;
import MelvaVo.RosterGroupModel;
import MelvaVo.RosterGroupTableModel;
import MelvaVo.RosterMultiTable;
import MelvaVo.RosterMultiTableModel;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSelectionListener;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;

public class RosterController implements MultiTableSelectionListener {

    /**
     * Batching window: changes that arrive within one second of the first queued change are
     * handled together.
     */
    private static final int DELAY_MILLIS = 1000;

    private final RosterModel roster;

    private final List listeners = Lists.newArrayList();

    private final List itemListeners = Lists.newArrayList();

    private final RosterMultiTable table;

    /**
     * Maps event class to event types, which are bare addresses for ChangedEntriesEvent; as a
     * HashMultimap it collapses duplicate addresses queued under the same class.
     */
    final Multimap pendingEvents = HashMultimap.create();

    /**
     * Non-null only while a flush is scheduled; queueEvent and PendingEventFlushListener share
     * this field.
     */
    Timer flushTimer = null;

    private RosterItem selectedEntry;

    /**
     * Null until setSearchCriteria is called, and applySearch and highlightMatches read it, so
     * criteria must be set before any search or ChangedEntriesEvent batch is processed.
     */
    private RosterGroupFilter criteria = null;

    public RosterController(RosterModel roster, RosterMultiTable table) {
        this.roster = roster;

        this.table = table;
        // Registers for table selection so that clicks reach selectionChanged.
        this.table.setSelectionListener(this);

        this.roster.addListener(createDatabaseListener());

        // Fills the table immediately instead of waiting for a timer; no item listeners exist yet,
        // so the notification below reaches none.
        ImmutableList entries = this.roster.getEntries();
        updateTableModel(entries);
        this.notifyItemListeners(entries);

        selectedEntry = null;
    }

    public void addRosterListener(RosterItemListener listener) {
        // Each listener is kept here for selection notifications and is also registered with the
        // table.
        listeners.add(listener);
        table.addRosterListener(listener);
    }

    public void removeRosterListener(RosterItemListener listener) {
        listeners.remove(listener);
        table.removeRosterListener(listener);
    }

    public void setSelectedEntry(RosterItem entry) {
        selectedEntry = entry;
        notifyEntrySelected(entry);
    }

    public RosterItem getSelectedEntry() {
        return selectedEntry;
    }

    /**
     * Deactivating clears the table at once, while reactivating queues a refresh, so the table
     * refills after the batching delay.
     */
    public void setActive(boolean active) {
        if (!active) {
            table.clear();
        } else {
            queueEvent(new RefreshEvent());
        }
    }

    public void updateFeatures(ChatConnectionFeatures features) {
        table.setFeatures(features);
        queueEvent(new RefreshEvent());
    }

    public void reset() {
        // Cancels any scheduled flush and drops all listeners; events already in pendingEvents
        // stay there until the next flush.
        if (flushTimer != null) {
            flushTimer.stop();
        }
        flushTimer = null;

        itemListeners.clear();
        listeners.clear();

        table.clearRosterListeners();
    }

    public void clearTable() {
        table.clear();
    }

    public Component getComponent() {
        return table.getMultiTableComponent();
    }

    public void addItemListener(RosterRefreshListener listener) {
        itemListeners.add(listener);
    }

    public void removeItemListener(RosterRefreshListener listener) {
        itemListeners.remove(listener);
    }

    public void setSearchCriteria(RosterGroupFilter criteria) {
        // Must run on the EDT; the table is filtered again immediately rather than through the
        // event batch.
        EventQueueUtilities.ensureEventDispatcherThread();

        this.criteria = criteria;
        applySearch();
    }

    private void notifyItemListeners(List items) {
        for (Iterator iter = itemListeners.iterator(); iter.hasNext();) {
            RosterRefreshListener listener = (RosterRefreshListener)iter.next();
            listener.onItemsRefreshed(items);
        }
    }

    private void applySearch() {
        // Requires non-null criteria; the table uses both the predicate and the match-all flag.
        table.setFilter(criteria.getPredicate(), criteria.isMatchAll());
    }

    private void notifyEntrySelected(RosterItem entry) {
        for (Iterator iter = Lists.newArrayList(listeners).iterator(); iter.hasNext();) {
            RosterItemListener listener = (RosterItemListener)iter.next();
            listener.onEntryChanged(entry);
        }
    }

    private RosterModelListener createDatabaseListener() {
        return new RosterDatabaseObserver(this);
    }

    static Set toBareAddresses(List entries) {
        // Returns a set, so duplicates collapse; for example, two items that share one bare
        // address give a single element.
        return Sets.newHashSet(Lists.transform(entries, new BareAddressFunction()));
    }

    void queueEvent(RosterChangeEvent event) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // For example, a RefreshEvent adds "all" under RefreshEvent.class, and a
        // ChangedEntriesEvent adds its addresses under its own class.
        pendingEvents.putAll(event.getClass(), event.getEventTypes());

        // Events are collected and processed together once the timer fires.
        if (flushTimer != null) {
            return;
        }

        // One-shot timer: the first event after an idle period fixes the flush time, and later
        // events don't extend it.
        flushTimer = new Timer(DELAY_MILLIS, new PendingEventFlushListener(this));
        flushTimer.setRepeats(false);
        flushTimer.start();
    }

    /**
     * A RefreshEvent in the batch takes priority, so ChangedEntriesEvent addresses queued
     * alongside it are ignored because the full reload covers them.
     */
    void processEvents(Multimap events) {
        if (events.isEmpty()) {
            return;
        }

        List entries = roster.getEntries();

        // Remembered so the same entry can be selected again after the table content changes.
        final RosterItem previousSelection = (RosterItem)table.getSelectedRow();

        if (events.containsKey(RefreshEvent.class)) {
            // An empty roster skips the reload and returns early, so the table keeps its old rows
            // and refresh listeners aren't notified.
            if (entries.isEmpty()) {
                return;
            }
            updateTableModel(entries);
        } else if (events.containsKey(ChangedEntriesEvent.class)) {
            Collection addresses = events.get(ChangedEntriesEvent.class);
            List result = resolveEntries(addresses);
            highlightMatches(result);
        }

        // Refresh listeners always receive the full entry list, even when only a few entries
        // changed.
        notifyItemListeners(entries);

        table.selectEntry(previousSelection);
    }

    /**
     * Looks up each queued address in the roster; an address with no entry aborts the batch with
     * IllegalStateException.
     */
    private List resolveEntries(Collection addresses) {
        List entries = Lists.newArrayList();

        for (Iterator iter = addresses.iterator(); iter.hasNext();) {
            String address = (String)iter.next();
            RosterItem entry = roster.getEntry(address);
            if (entry == null) {
                throw new IllegalStateException("Bare address: " + address
                        + " cannot be found in the roster database.");
            }
            entries.add(entry);
        }

        return entries;
    }

    private void updateTableModel(List entries) {
        table.setEntries(entries);
    }

    /**
     * For each group model that contains a changed address, adds the entry again and records that
     * contact table model; each touched model is filtered once, and then the whole table is
     * filtered.
     */
    private void highlightMatches(List entries) {
        Set tableModels = Sets.newHashSet();

        RosterMultiTableModel tableModel = (RosterMultiTableModel)table.getModel();
        List groups = tableModel.getGroupList();
        for (Iterator iter1 = groups.iterator(); iter1.hasNext();) {
            RosterGroupTableModel groupTableModel = (RosterGroupTableModel)iter1.next();

            ContactTableModel contactTableModel = groupTableModel.getRosterTableModel();
            for (Iterator iter2 = entries.iterator(); iter2.hasNext();) {
                RosterItem entry = (RosterItem)iter2.next();
                if (((RosterGroupModel)contactTableModel.getModel()).containsAddress(entry.getBareAddress())) {
                    ((RosterGroupModel)contactTableModel.getModel()).addEntry(entry);
                    // A set, so a model touched by several entries is filtered only once.
                    tableModels.add(contactTableModel);
                }
            }
        }

        for (Iterator iter2 = tableModels.iterator(); iter2.hasNext();) {
            ContactTableModel model = (ContactTableModel)iter2.next();
            model.setFilter(criteria.getPredicate());
        }

        applySearch();
    }

    /**
     * Casts the selected value to RosterItem, records it and notifies RosterItemListeners through
     * onEntryChanged.
     */
    @Override
    public void selectionChanged(Object value) {
        setSelectedEntry((RosterItem)value);
    }
}
