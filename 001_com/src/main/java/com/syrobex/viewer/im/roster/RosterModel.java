/*
 * Keeps a HashMap of roster entries keyed by bare address, fed by roster events from a
 * RosterAccess connection and republished to RosterModelListeners. The constructor registers a
 * RosterConnectionListener whose callbacks check for the event dispatch thread, update the map
 * through getOrCreateEntry, removeEntry, refreshEntry, updatePresence or updateEntry, and then
 * pass the affected items to the notify methods. A missing entry is built from the connection's
 * Smack RosterEntry when one exists, otherwise as a bare entry. Query methods return new
 * RosterEntryImpl objects built from the cached ones, while listener callbacks receive the cached
 * objects themselves.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterEntryImpl;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.RosterAccess;
import com.syrobex.viewer.im.xmpp.RosterEventListener;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.packet.Presence;

/**
 * Display independent, cached representation of our connection
 * to the chat server roster.
 */

public class RosterModel implements GenericModel, RosterEntryLookup {

	/**
	 * Listeners in order of addition and notified in that order; a listener added twice is called
	 * twice.
	 */
	private final List<RosterModelListener> listeners;
	private final Map<String, RosterEntryImpl> entries;
	private final RosterAccess connection;

	/**
	 * Kept as a field so that setConnectionListening can remove and re-add the same instance the
	 * constructor registered.
	 */
	private final RosterEventListener connectionListener;

	public RosterModel(RosterAccess connection) {
		this.entries = Maps.newHashMap();
		this.listeners = new ArrayList<RosterModelListener>();
		this.connection = connection;
		this.connectionListener = createConnectionListener();
		this.connection.addListener(connectionListener);
	}

	public void addListener(RosterModelListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		listeners.add(listener);
	}

	public void removeListener(RosterModelListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		listeners.remove(listener);
	}

	/**
	 * The listener is always removed first and is re-added only when listen is true, so false
	 * stops connection events from reaching the map and true resumes them.
	 */
	public void setConnectionListening(boolean listen) {
		EventQueueUtilities.ensureEventDispatcherThread();
		connection.removeListener(connectionListener);
		if (listen) {
			connection.addListener(connectionListener);
		}
	}

	/**
	 * Drops every cached entry without notifying listeners; later events rebuild entries on
	 * demand.
	 */
	public void clear() {
		EventQueueUtilities.ensureEventDispatcherThread();
		entries.clear();
	}

	/**
	 * Filters with IS_VISIBLE_PREDICATE only, whereas getVisibleEntries requires both
	 * IS_AVAILABLE_PREDICATE and IS_CONTACT_PREDICATE.
	 */
	public ImmutableList<RosterItem> getEntries() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return filterEntries(RosterUtilities.IS_VISIBLE_PREDICATE);
	}

	public ImmutableList<RosterItem> getVisibleEntries() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return filterEntries(Predicates.and(RosterUtilities.IS_AVAILABLE_PREDICATE, RosterUtilities.IS_CONTACT_PREDICATE));
	}

	/**
	 * Adds a new RosterEntryImpl for each matching cached entry, in HashMap iteration order, which
	 * is unspecified; an empty cache gives an empty list.
	 */
	ImmutableList<RosterItem> filterEntries(Predicate<RosterEntryImpl> predicateToTest) {
		EventQueueUtilities.ensureEventDispatcherThread();
		ImmutableList.Builder<RosterItem> builder = ImmutableList.builder();
		for (RosterEntryImpl internalEntry : entries.values()) {
			if (predicateToTest.apply(internalEntry)) {
				builder.add(new RosterEntryImpl(internalEntry));
			}
		}
		return builder.build();
	}

	/**
	 * Throws IllegalArgumentException for a non-bare address, returns null when nothing is cached,
	 * and otherwise returns a new RosterEntryImpl built from the cached one.
	 */
	@Override
	public RosterItem getEntry(String bareAddress) {
		EventQueueUtilities.ensureEventDispatcherThread();
		RosterEntryImpl impl = getEntryImpl(bareAddress);
		return impl == null ? null : new RosterEntryImpl(impl);
	}

	/**
	 * Unlike the other queries this does not check for the event dispatch thread; it returns false
	 * for an uncached address, otherwise the IS_CONTACT_PREDICATE result.
	 */
	public boolean isVisible(String bareAddress) {
		if (!XmppAddressUtil.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		}

		if (!containsEntry(bareAddress)) {
			return false;
		}

		RosterEntryImpl entry = entries.get(bareAddress);
		return RosterUtilities.IS_CONTACT_PREDICATE.apply(entry);
	}

	private RosterEventListener createConnectionListener() {
		return new RosterConnectionListener(this);
	}

	/**
	 * A missing entry is created first, so a dynamic item for an unknown address adds a cache
	 * entry; the metadata is then applied and the cached instance itself is returned.
	 */
	private RosterItem updateEntry(RosterEntryMetadata metadata) {
		if (!containsEntry(metadata.getBareAddress())) {
			getOrCreateEntry(metadata.getBareAddress());
		}

		RosterEntryImpl entry = getEntryImpl(metadata.getBareAddress());
		entry.updateMetadata(metadata);
		return entry;
	}

	/**
	 * Package-visible so that RosterConnectionListener can call it. An existing entry is returned
	 * unchanged; otherwise the connection's roster entry, if any, supplies name, subscription type
	 * and group, and the result is cached under the given address.
	 */
	final RosterEntryImpl getOrCreateEntry(String bareAddress) {
		if (!XmppAddressUtil.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		}

		if (containsEntry(bareAddress)) {
			return getEntryImpl(bareAddress);
		}

		RosterEntry connectionEntry = connection.getEntry(bareAddress);
		RosterEntryImpl newEntry;
		if (connectionEntry != null) {
			newEntry = createEntry(connectionEntry);
		} else {
			newEntry = createBareEntry(bareAddress);
		}
		entries.put(bareAddress, newEntry);

		return newEntry;
	}

	/**
	 * Reduces the address with getBareAddress first, so unlike the lookups it accepts a full
	 * address; returns the removed entry, or null when none was cached.
	 */
	private RosterItem removeEntry(String bareAddress) {
		return entries.remove(XmppAddressUtil.getBareAddress(bareAddress));
	}

	protected void clearEntryPresence(RosterEntryImpl entry) {
		entry.clearPresence();
	}

	/**
	 * The entry is found by the sender's bare address and created if absent, and the presence is
	 * then recorded against the full sender Jid.
	 */
	private RosterItem updatePresence(Presence presence) {
		Jid jid = new Jid(presence.getFrom());

		RosterEntryImpl entry = getEntryImpl(jid.getBareAddress());
		if (entry == null) {
			entry = getOrCreateEntry(jid.getBareAddress());
		}

		entry.updateJidPresence(jid, new RosterPresence(presence));
		return entry;
	}

	/**
	 * A missing entry is created and returned at once, because creation already reads the
	 * connection's data. For a cached entry, name, group and subscription type are overwritten
	 * from the connection; when the connection has no entry, the cached one is returned unchanged.
	 */
	private RosterItem refreshEntry(String bareAddress) {
		if (!XmppAddressUtil.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		}

		if (!containsEntry(bareAddress)) {
			return getOrCreateEntry(bareAddress);
		}

		RosterEntry connectionEntry = connection.getEntry(bareAddress);
		RosterEntryImpl entry = getEntryImpl(bareAddress);

		if (connectionEntry != null) {
			entry.setFullName(connectionEntry.getName());
			entry.setGroup(getGroupName(connectionEntry));
			entry.setSubscriptionType(connectionEntry.getType());
		}

		return entry;
	}

	/**
	 * Each notify method iterates over a copy of the listener list, so a callback can add or
	 * remove listeners without a ConcurrentModificationException.
	 */
	private void notifyEntriesAdded(List<RosterItem> addedEntries) {
		ArrayList<RosterModelListener> listeners = Lists.newArrayList(this.listeners);
		for (RosterModelListener listener : listeners) {
			listener.entriesAdded(addedEntries);
		}
	}

	private void notifyEntriesUpdated(List<RosterItem> updatedEntries) {
		ArrayList<RosterModelListener> listeners = Lists.newArrayList(this.listeners);
		for (RosterModelListener listener : listeners) {
			listener.entriesUpdated(updatedEntries);
		}
	}

	private void notifyEntriesRemoved(List<RosterItem> removedEntries) {
		ArrayList<RosterModelListener> listeners = Lists.newArrayList(this.listeners);
		for (RosterModelListener listener : listeners) {
			listener.entriesRemoved(removedEntries);
		}
	}

	protected void notifyPresenceChanged(Jid jid, RosterItem entry) {
		ArrayList<RosterModelListener> listeners = Lists.newArrayList(this.listeners);
		for (RosterModelListener listener : listeners) {
			listener.presenceChanged(jid, entry);
		}
	}

	protected void notifyEntryChanged(RosterItem newEntry) {
		ArrayList<RosterModelListener> listeners = Lists.newArrayList(this.listeners);
		for (RosterModelListener listener : listeners) {
			listener.entryChanged(newEntry);
		}
	}

	private boolean containsEntry(String bareAddress) {
		return entries.containsKey(bareAddress);
	}

	/**
	 * Rejects a non-bare address with IllegalArgumentException before the lookup; returns null
	 * when nothing is cached.
	 */
	private RosterEntryImpl getEntryImpl(String bareAddress) {
		if (!XmppAddressUtil.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address argument. got: " + bareAddress);
		}

		return entries.get(bareAddress);
	}

	private static RosterEntryImpl createEntry(RosterEntry smackEntry) {
		RosterEntryImpl entry = new RosterEntryImpl(XmppAddressUtil.getBareAddress(smackEntry.getUser()));
		entry.setFullName(smackEntry.getName());
		entry.setSubscriptionType(smackEntry.getType());
		entry.setGroup(getGroupName(smackEntry));
		return entry;
	}

    private static RosterEntryImpl createBareEntry(String bareAddress) {
        return new RosterEntryImpl(XmppAddressUtil.getBareAddress(bareAddress));
    }

    /**
     * Keeps only the first group the iterator yields; an entry in no group gets a null group.
     */
    private static String getGroupName(RosterEntry entry) {
		Iterator<RosterGroup> groups = entry.getGroups().iterator();
		if (!groups.hasNext()) {
			return null;
		}
		return groups.next().getName();
	}

	/**
	 * Forwards connection roster events into the model on the event dispatch thread.
	 */
	static class RosterConnectionListener implements RosterEventListener {

		final RosterModel model;

		RosterConnectionListener(RosterModel model) {
			this.model = model;
		}

		@Override
		public void onEntriesAdded(Collection<String> bareAddresses) {
			EventQueueUtilities.ensureEventDispatcherThread();
			List<RosterItem> entries = Lists.newArrayList();
			for (String bareAddress : bareAddresses) {
				RosterItem item = model.getOrCreateEntry(bareAddress);
				if (item != null) {
					entries.add(item);
				}
			}
			model.notifyEntriesAdded(entries);
		}

		@Override
		public void onEntriesDeleted(Collection<String> bareAddresses) {
			EventQueueUtilities.ensureEventDispatcherThread();

			List<RosterItem> entries = Lists.newArrayList();
			for (String bareAddress : bareAddresses) {
				RosterItem item = model.removeEntry(bareAddress);
				if (item != null) {
					entries.add(item);
				}
			}
			model.notifyEntriesRemoved(entries);
		}

		@Override
		public void onEntriesUpdated(Collection<String> bareAddresses) {
			EventQueueUtilities.ensureEventDispatcherThread();
			List<RosterItem> entries = Lists.newArrayList();
			for (String bareAddress : bareAddresses) {
				RosterItem item = model.refreshEntry(bareAddress);
				if (item != null) {
					entries.add(item);
				}
			}
			model.notifyEntriesUpdated(entries);
		}

		@Override
		public void onPresenceChanged(Presence presence) {
			EventQueueUtilities.ensureEventDispatcherThread();
			RosterItem entry = model.updatePresence(presence);
			model.notifyPresenceChanged(new Jid(presence.getFrom()), entry);
		}

		@Override
		public void onDynamicItems(List<SingleUserDynamicRosterItem> items) {
			EventQueueUtilities.ensureEventDispatcherThread();
			for (SingleUserDynamicRosterItem item : items) {
			    RosterEntryMetadata metadata = RosterUtilities.toRosterEntryMetadata(item);
			    RosterItem updatedEntry = model.updateEntry(metadata);
			    model.notifyEntryChanged(updatedEntry);
			}
		}

	}

}
