/*
 * Package-private contract like ChannelLookup but without thread-ID lookups: channels per
 * recipient Jid, their active flags, a single channel count, ChatListener registration and one
 * ChatSession getter.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatChannel;
import com.syrobex.viewer.im.xmpp.ChatListener;

interface PresenceRegistry {
    void addChannel(Jid recipient, ChatChannel channel);

    void setChannelActive(Jid recipient, boolean active);

    void clear();

    void close();

    boolean hasChannel(Jid recipient);

    int getChannelCount();

    void addListener(ChatListener listener);

    void removeListener(ChatListener listener);

    ChatSession getChatSession();
}
