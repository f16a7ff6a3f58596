/*
 * Keeps one channel group per bare address and routes each lookup or update to the group of that
 * address's bare part. A group is created on the first added channel and receives the shared
 * listener then; the listener is detached again only in clear. close only deactivates channels and
 * keeps groups and buffers, while clear shuts every group down and empties the table. The query
 * methods taking a String reject any address that is not bare.
 */
package com.syrobex.viewer.im.model;

import com.google.common.collect.Maps;
import com.syrobex.viewer.im.xmpp.ChatChannel;
import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.util.Map;

class ChannelTable implements ChannelLookup {
	/**
	 * Keyed by bare address, so a group holds both the user's resource channels and any
	 * bare-address channel.
	 */
	private final Map<String, PresenceRegistry> sessions= Maps.newHashMap();
	private final ChatListener listener;
	
	
	public ChannelTable(ChatListener listener) {
		this.listener = listener;
		
	}
	
	@Override
	public void addChannel(Jid jid, ChatChannel channel) {
		PresenceRegistry item = sessions.get(jid.getBareAddress());
		if(item == null) {
			item = createSession(jid);
		}
		item.addChannel(jid, channel);
	}

	@Override
	public void setChannelActive(Jid jid, boolean active) {
		PresenceRegistry item = sessions.get(jid.getBareAddress());
		if(item == null) {
			// Unknown users are ignored here rather than created; only addChannel creates a group.
			return;
		}
		item.setChannelActive(jid, active);
	}

	@Override
	public void clear() {
		for(PresenceRegistry item : sessions.values()) {
			// Each group's close drops its channels and resets its buffer, so the table can then
			// be emptied.
			item.removeListener(listener);
			item.close();
		}
		sessions.clear();
	}
	
	@Override
	public void close() {
		for(PresenceRegistry item : sessions.values()) {
			// The group's clear marks every channel inactive but keeps it, so a later online
			// presence can reactivate it.
			item.clear();
		}
	}
	
	@Override
	public boolean hasChannel(Jid jid) {
		PresenceRegistry item = sessions.get(jid.getBareAddress());
		if(item == null) {
			return false;
		}
		return item.hasChannel(jid);
	}
	
	@Override
	public boolean hasThread(String jid) {
		// String queries require a bare address, while the Jid-based methods reduce any address to
		// its bare part themselves.
		if (!XmppAddressUtil.isBareAddress(jid)) {
			throw new IllegalArgumentException("Expecting bare address. Got " + jid);
		}
		// True once any channel was added for the user, even if all of its channels are now
		// inactive.
		return sessions.containsKey(jid);
	}

	@Override
	public ChatSession getChannel(String jid) {
		if (!XmppAddressUtil.isBareAddress(jid)) {
			throw new IllegalArgumentException("Expecting bare address. Got " + jid);
		}
		PresenceRegistry item = sessions.get(jid);
		if(item == null) {
			// No group means no channel was ever added for this user.
			return null;
		}
		return item.getChatSession();
	}
	
	@Override
	public int getChannelCount(String jid) {
		if (!XmppAddressUtil.isBareAddress(jid)) {
			throw new IllegalArgumentException("Expecting bare address. Got " + jid);
		}
		PresenceRegistry item = sessions.get(jid);
		if(item == null) {
			return 0;
		}
		return item.getChannelCount();
	}
	
	/**
	 * Example: for user@host/res the group is keyed and named user@host.
	 */
	private PresenceRegistry createSession(Jid jid) {
		PresenceRegistry item = new RemoteUserChannels(jid.getBareAddress());
		item.addListener(listener);
		sessions.put(jid.getBareAddress(), item);
		return item;
	}

}
