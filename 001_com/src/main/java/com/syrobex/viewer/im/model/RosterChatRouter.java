/*
 * Links roster presence to chat channels: it asks the connection to open a channel for each
 * chattable address of a roster entry, one at a time, and records channels as the connection
 * reports them created. Channels live in a table of per-user groups whose buffer is the session
 * handed to callers and listeners. Presence changes switch channels on or off, and when a user's
 * last resource goes offline a channel to the bare address is requested as fallback. Public
 * opening calls and listener notifications check that they run on the event dispatcher thread.
 */
package com.syrobex.viewer.im.model;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.roster.RosterModelListener;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatChannel;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionListener;
import com.syrobex.viewer.im.xmpp.ChatListener;

import java.util.LinkedList;
import java.util.List;

public class RosterChatRouter implements ChatRouter {
	/**
	 * Stateless callback shared by every reopen after a presence comes online.
	 */
	private static final ReadyCallback noOpCallback = new NoOpReadyCallback();
	private final ChatConnection connection;
	private final ChannelLookup channelTable;
	/**
	 * Holds both outside listeners and temporary open-sequence callbacks; notifications iterate a
	 * snapshot so callbacks can remove themselves.
	 */
	private final List<RosterEventListener> listeners = Lists.newLinkedList();

	public RosterChatRouter(ChatConnection connection, RosterModel rosterManager) {
		this.connection = connection;
		// The table's listener reacts to incoming messages on any stored user's buffer.
		channelTable = new ChannelTable(createMessageListener());

		
		this.connection.addListener(createChannelListener());
		rosterManager.addListener(createRosterListener());
	}

	@Override
	public void addRosterEntry(RosterItem entry) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Opens every missing channel for the entry, then reports the session through
		// ChannelClosedCallback.
		openChannelFor(entry, new ChannelClosedCallback(this));
	}

	@Override
	public void updatePresence(RosterItem entry, MessageSupplier message) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Opens every missing channel for the entry, then sends the supplied message on the user's
		// session.
		openChannelFor(entry, new OpenWithMessageCallback(this, message));
	}

	@Override
	public void addListener(RosterEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(RosterEventListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void clear() {
		// Only marks all channels inactive and keeps them, unlike stop.
		channelTable.close();
	}

	@Override
	public void stop() {
		// Shuts down and removes every group, then drops all listeners, pending open callbacks
		// included.
		channelTable.clear();
		listeners.clear();
	}

	// ----------------------------------------------------- Private -----------------------------------------------------------------------

	private void fireChannelReady(Jid jid, ChatSession channel) {
		notifyChannelReady(jid, channel);
	}

	private RosterModelListener createRosterListener() {
		return new RosterPresenceListener(this);
	}

	void onPresenceChanged(Jid jid, RosterItem item) {
		// Presence is acted on only for users that already have a channel group; other entries are
		// just forwarded.
		if (channelTable.hasThread(jid.getBareAddress())) {
			if (RosterUtilities.isPresenceOnline(item.getComputedRosterPresence())) {
				markOnline(jid, item);

			} else if (RosterUtilities.isOffline(item.getComputedRosterPresence())) {
				// Reached only for offline presence; presence that is neither online nor offline
				// leaves channels as they are.
				handleOffline(jid);
			}

		}
		// Listeners hear about the entry in every case, after any channel changes.
		notifyRosterEntry(item);
	}

	private void markOnline(Jid jid, RosterItem item) {
		channelTable.setChannelActive(jid, true);
		// Also opens channels for any addresses of the entry that still lack one.
		openChannelFor(item, noOpCallback);
	}

	private void handleOffline(Jid jid) {
		Jid bareJid = new Jid(jid.getBareAddress());
		// A bare address going offline is ignored, so this method does not switch the fallback
		// off.
		if (bareJid.equals(jid)) {
			return;
		}
		channelTable.setChannelActive(jid, false);

		// If there are no more available channels, create a thread with
		// the bare jid for the
		// user.
		if (channelTable.getChannelCount(jid.getBareAddress()) == 0 && !channelTable.hasChannel(bareJid)) {
			// Example: when user@host/a was the last enabled resource and no user@host channel
			// exists, one is requested; its creation returns through registerCreatedChannel.
			DebugManager.getDefault().printDebug("No more online channels. Requesting fallback channel with " + bareJid);
			connection.addRosterEntry(bareJid);
		}
		
	}

	void forwardRosterEntry(RosterItem entry) {
		notifyRosterEntry(entry);
	}

	private ChatListener createMessageListener() {

		return new IncomingMessageListener(this);
	}

	// ----------------------------------------------------- Connection
	// listeners -----------------------------------------------------------------------

	private List<RosterEventListener> snapshotListeners() {
		// Immutable copy so listeners added or removed during a notification do not disturb the
		// loop.
		return ImmutableList.copyOf(listeners);
	}

	void registerCreatedChannel(ChatChannel channel) {
		Jid jid = channel.getRemoteUser().getJid();
		// Creates the user's group on first use; the group then tries to flush queued requests.
		channelTable.addChannel(jid, channel);

		// New channels added are automatically active
		channelTable.setChannelActive(jid, true);

		// Listeners receive the user's buffer, not the raw channel, and a waiting
		// OpenChannelCallback continues from this event.
		fireChannelReady(jid, channelTable.getChannel(jid.getBareAddress()));
	}

	// ----------------------------------------------------- Notifiers
	// -----------------------------------------------------------------------

	private void notifyChannelReady(Jid jid, ChatSession channel) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (RosterEventListener listener : snapshotListeners()) {
			listener.onChatOpened(jid.getBareAddress(), channel);
		}
	}

	void notifyChannelClosed(String jid) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (RosterEventListener listener : snapshotListeners()) {
			listener.onChatClosed(jid);
		}
	}

	void notifyAvailable(Jid jid) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for (RosterEventListener listener : snapshotListeners()) {
			// Reports the sender's bare address to listeners through onChatRemoved.
			listener.onChatRemoved(jid.getBareAddress());
		}
	}
	
	private void notifyRosterEntry(RosterItem item) {
		EventQueueUtilities.ensureEventDispatcherThread();
		for(RosterEventListener listener : snapshotListeners()) {
			listener.onEntryChanged(item);
		}
	}

	// ------------------------------------------------------ Private
	// ----------------------------------------------------------------------------

	private void openChannelFor(RosterItem entry, ReadyCallback ready) {
		// Get a snapshot of the entry currently. Jids could be added or
		// removed to
		// it later.
		if (entry == null) {
			throw new IllegalArgumentException("Roster entry cannot be null");
		}
		// Addresses are read once now; only those without a channel are queued for opening.
		List<Jid> jids = entry.getChattableJids();
		LinkedList<Jid> jidsToOpen = Lists.newLinkedList();
		for (Jid jid : jids) {
			if (!channelTable.hasChannel(jid)) {
				jidsToOpen.add(jid);
			}
		}
		// Example: with addresses a and b where a already has a channel, only b is opened before
		// completing; if both exist the callback runs at once.
		if (jidsToOpen.isEmpty()) {
			completeOpen(entry.getBareAddress(), ready);
		} else {
			tryOpenChannel(jidsToOpen, entry.getBareAddress(), ready);
		}
	}

	/**
	 * Opens channels one at a time by requesting the first address still missing a channel and
	 * registering a callback that resumes with the rest once a chat opens.
	 */
	final void tryOpenChannel(LinkedList<Jid> jidsToOpen, final String remoteJid, final ReadyCallback ready) {
		if (jidsToOpen.isEmpty()) {
			throw new IllegalArgumentException("List must contain at least one jid that requires a channel");
		}
		
		// Pop anything at the front that already has a channel
		Jid jidToAdd = null;
		// Pops from the front until an address lacking a channel is found, skipping addresses that
		// gained a channel meanwhile.
		for (int i = 0, n = jidsToOpen.size(); i < n; i++) {
			jidToAdd = jidsToOpen.remove();
			if (!channelTable.hasChannel(jidToAdd)) {
				break;
			}
		}
		
		if(jidToAdd == null) {
			return;
		}

		// Registered before the request, so it is in place even if the connection reports the new
		// channel during the call.
		RosterEventListener waitForOpen = new OpenChannelCallback(this, remoteJid, jidsToOpen, ready);
		addListener(waitForOpen);
		connection.addRosterEntry(jidToAdd);
	}

	void completeOpen(final String remoteJid, final ReadyCallback ready) {
		// Looked up by bare address; throws if no channel was ever added for the user.
		ChatSession conversationChannel = channelTable.getChannel(remoteJid);
		if (conversationChannel == null) {
			throw new IllegalStateException("Conversation channel should exist since the channel exists for "
					+ remoteJid);
		}

		ready.onChannelReady(remoteJid, conversationChannel);
	}

	private ChatConnectionListener createChannelListener() {
		// Channels created by the connection enter the table through this forwarder.
		return new ChannelCreatedForwarder(this);
	}
}
