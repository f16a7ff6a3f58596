/*
 * Contract for a per-contact channel holder with an active flag and close.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatChannel;

import java.util.List;

public interface ChannelRegistry {
    void addChannel(ChatChannel channel);

    List getChannels();

    boolean isActive();

    void setActive(boolean active);

    void close();
}
