/*
 * Tracks every chat channel to one remote user, grouped by the full or bare address each channel
 * was opened for, and owns the single buffer that acts as that user's chat session. Adding a
 * channel wires it to the buffer and flushes queued requests; changing activity only alters which
 * channels count as enabled. After each add, activity change or clear, at most one channel carries
 * the sent-message listener: the first enabled resource channel, or the bare-address fallback when
 * none is enabled. clear deactivates everything but keeps the channels, while close drops them and
 * resets the buffer.
 */
package com.syrobex.viewer.im.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.xmpp.ChatChannel;
import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.util.List;
import java.util.Map;

/**
 * Manages chat channels to a particular remote user.
 */
class RemoteUserChannels implements PresenceRegistry {
	/**
	 * The bare-address key holds the fallback group; full-address keys hold resource channels.
	 */
	private final Map<Jid, ChannelRegistry> channelsByJid = Maps.newHashMap();
	private final String remoteJid;
	private final ChatBuffer chatBuffer;
	/**
	 * Kept on a single channel by updateMessageListener so sent messages reach the buffer from one
	 * channel only.
	 */
	private final SentMessageForwarder messageForwarder;
	
	
	public RemoteUserChannels(String remoteUser) {
		this.remoteJid = remoteUser;
		this.chatBuffer = new ChatBuffer(remoteUser, this);
		this.messageForwarder = new SentMessageForwarder(chatBuffer);
	}

	@Override
	public void addListener(ChatListener listener) {
		chatBuffer.addListener(listener);
	}

	@Override
	public void removeListener(ChatListener listener) {
		chatBuffer.removeListener(listener);
	}

	@Override
	public void addChannel(Jid jid, ChatChannel channel) {
		checkRemoteUser(jid);
		// The same channel object may not be registered twice under its own remote address.
		if (containsChannel(channel)) {
			throw new IllegalArgumentException("Cannot add chat channel for " + channel.getRemoteUser() + " since its reference already exists.");
		}
		ChannelRegistry item = channelsByJid.get(jid);
		if (item == null) {
			item = createChannelSlot(jid);
		}
		item.addChannel(channel);

		// A new forwarder per channel relays that channel's incoming events into the shared
		// buffer.
		channel.addListener(new ChannelEventForwarder(chatBuffer));
		
		// Rewired before dispatch so the sent-message listener is already on its channel when
		// queued messages go out.
		updateMessageListener();
		
		chatBuffer.dispatchPending();
		logState();
	}


	@Override
	public void setChannelActive(Jid jid, boolean active) {
		checkRemoteUser(jid);
		
		ChannelRegistry item = channelsByJid.get(jid);
		// Addresses without a group are ignored; activity is tracked only for addresses that
		// already have a channel.
		if (item == null) {
			return;
		}

		item.setActive(active);

		updateMessageListener();
		logState();
	}

	@Override
	public int getChannelCount() {
		// Counts enabled resource channels only; the bare-address fallback is not counted, so zero
		// can still mean a fallback exists.
		return enabledChannels().size();
	}



	@Override
	public ChatSession getChatSession() {
		return chatBuffer;
	}

	@Override
	public boolean hasChannel(Jid jid) {
		checkRemoteUser(jid);
		return channelsByJid.containsKey(jid);
	}

	@Override
	public void clear() {
		for (ChannelRegistry item : channelsByJid.values()) {
			// Channels stay registered and only lose their enabled flag; the fallback is chosen
			// regardless of that flag.
			item.setActive(false);
		}
		updateMessageListener();
	}

	@Override
	public void close() {
		for (ChannelRegistry item : channelsByJid.values()) {
			item.close();
		}
		channelsByJid.clear();

		// The buffer's queued requests and listeners are discarded along with the channels.
		chatBuffer.reset();
	}

	// ----------------------------------------------- Package ---------------------------------------------------------------

	/**
	 * Returns the first channel of every active JID that is not a bare address.
	 */
	List<ChatChannel> enabledChannels() {
		List<ChatChannel> channels = Lists.newArrayList();
		for (Jid jid : channelsByJid.keySet()) {
			
			ChannelRegistry registry = channelsByJid.get(jid);
			// Bare-address groups are skipped here and reached only through getFallbackChannel.
			if (registry instanceof BareJidRosterItem) {
				continue;
			}

			if (registry.isActive() && !registry.getChannels().isEmpty()) {
				// Only the first channel of each address is used, even if several were added for
				// it.
				channels.add((ChatChannel) registry.getChannels().get(0));
			}
		}
		return channels;
	}

	ChatChannel getFallbackChannel() {
		// The fallback is the group stored under the user's bare address itself.
		ChannelRegistry item = channelsByJid.get(new Jid(remoteJid));
		if (item == null) {
			return null;
		}
		List<ChatChannel> channels = item.getChannels();
		// Example: a bare-address group holding zero or two channels makes this throw, and the
		// exception also leaves dispatchPending and updateMessageListener.
		if (channels.size() != 1) {
			throw new IllegalStateException("Should have only one fallback channel");
		}
		return channels.get(0);
	}


	// ----------------------------------------------- Private ---------------------------------------------------------------------------------

	private boolean containsChannel(ChatChannel channel) {
		// Keyed by the channel's own remote address, not by the address passed to addChannel.
		Jid jid = channel.getRemoteUser().getJid();
		ChannelRegistry item = channelsByJid.get(jid);
		if (item == null) {
			return false;
		}
		return item.getChannels().contains(channel);
	}

	private List<ChatChannel> allChannels() {
		List<ChatChannel> allChannels = Lists.newArrayList();
		for (ChannelRegistry item : channelsByJid.values()) {
			allChannels.addAll(item.getChannels());
		}
		return allChannels;
	}


	private ChannelRegistry createChannelSlot(Jid jid) {
		ChannelRegistryImpl registryItem;
		
		// Example: user@host gets a bare-address group, user@host/phone a regular one.
		if(XmppAddressUtil.isBareAddress(jid.getAddress())) {
			registryItem = new BareJidRosterItem(jid);
		} else {
			registryItem = new ChannelRegistryImpl(jid);
		}
		channelsByJid.put(jid, registryItem);
		return registryItem;
	}

	private void checkRemoteUser(Jid jid) {
		// Rejects any address whose bare part is not this user's; other@host/res fails when
		// managing user@host.
		Preconditions.checkArgument(remoteJid.equals(jid.getBareAddress()), 
				"Attempt to add channel with remote user: %s when expecting %s", jid.getBareAddress(), remoteJid);		
	}

	private void updateMessageListener() {
		// Detaches from every channel, inactive ones included, before picking the single new
		// carrier.
		for(ChatChannel channel : allChannels()) {
			channel.removeListener(messageForwarder);
		}
		
		List<ChatChannel> channels = enabledChannels();
		ChatChannel fallbackChannel = getFallbackChannel();
		if(channels.isEmpty() && fallbackChannel == null ) {
			return;
		}

		// Enabled resource channels take precedence over the fallback even when the fallback
		// exists.
		ChatChannel destinationChannel = channels.isEmpty() && fallbackChannel != null ? fallbackChannel : channels.get(0);
		destinationChannel.addListener(messageForwarder);
		DebugManager.getDefault().printDebug("Adding message sent listener to chat channel " + destinationChannel.getRemoteUser().getJid() + " thread: " + destinationChannel.getThreadId());

	}
	
	/**
	 * Debug dump of each address group with its enabled flag and channels, written after each add
	 * or activity change.
	 */
	private void logState() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nThere are " + channelsByJid.size() + " managed JIDs in total\n");
		for (Jid jid : channelsByJid.keySet()) {
			ChannelRegistry item = channelsByJid.get(jid);
			List<ChatChannel> channels = item.getChannels();
			sb.append(" " + jid + (item.isActive() ? " is enabled" : " is disabled") );
			sb.append(" with " + channels.size() + " channels.\n");
			for (ChatChannel channel : channels) {
				sb.append("  " + channel.getRemoteUser().getDisplayName()  + " thread id: " + channel.getThreadId() + "\n");
			}
		}

		DebugManager.getDefault().printDebug(sb.toString());
	}
}
