/*
 * Holds the ChatChannel objects for one remote contact, keyed by thread ID, plus an active flag
 * that starts true. addChannel accepts only channels whose remote user's Jid equals the one given
 * at construction and refuses a second channel under a thread ID already present. close marks the
 * registry inactive, closes every held channel and then empties the map, so the registry can be
 * refilled afterwards.
 */
package com.syrobex.viewer.im.model;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.xmpp.ChatChannel;

import java.util.List;
import java.util.Map;

class ChannelRegistryImpl implements ChannelRegistry {
    private final Jid jid;
    private final Map<String, ChatChannel> channels = Maps.newHashMap();
    private boolean active;

    public ChannelRegistryImpl(Jid jid) {
        this.jid = jid;
        this.active = true;
    }

    @Override
    public void addChannel(ChatChannel chatChannel) {
        if (!jid.equals(chatChannel.getRemoteUser().getJid())) {
            throw new IllegalArgumentException("Expected channel for " + jid + " not: " +
                    chatChannel.getRemoteUser());
        }

        String threadId = chatChannel.getThreadId();

        if (StringCheck.isStringBlank(threadId)) {
            DebugManager.getDefault().printWarning("There is no thread ID for channel with " +
                    chatChannel.getRemoteUser());
        }

        // A blank thread ID only logs a warning above, so it still becomes a key here; a second
        // channel with the same blank ID is then rejected like any duplicate.
        if (channels.containsKey(threadId)) {
            throw new IllegalStateException("Cannot add a channel that already exists.");
        }

        channels.put(chatChannel.getThreadId(), chatChannel);
    }

    @Override
    public List getChannels() {
        // Returns a new list each call, so callers can change it without touching the map.
        return Lists.newArrayList(channels.values());
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void close() {
        active = false;

    	for (ChatChannel channel : channels.values()) {
    	    channel.close();
    	}

        channels.clear();
    }
}
