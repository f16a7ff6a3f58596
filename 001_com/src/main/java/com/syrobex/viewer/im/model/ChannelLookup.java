/*
 * Declares package-private operations for adding channels per recipient Jid, toggling their active
 * flag, and looking up sessions or counts by thread ID.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatChannel;

interface ChannelLookup {
    void addChannel(Jid recipient, ChatChannel channel);

    void setChannelActive(Jid recipient, boolean active);

    boolean hasThread(String threadId);

    int getChannelCount(String threadId);

    ChatSession getChannel(String threadId);

    boolean hasChannel(Jid recipient);

	void clear();

    void close();
}
