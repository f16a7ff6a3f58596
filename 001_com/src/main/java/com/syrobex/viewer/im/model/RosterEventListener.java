/*
 * Callbacks for chat open, removal and close per remote bare Jid, and entry changes.
 */
package com.syrobex.viewer.im.model;

public interface RosterEventListener {
    void onChatOpened(String remoteUserBareJid, ChatSession channel);

    void onChatRemoved(String remoteUserBareJid);

    void onChatClosed(String remoteUserBareJid);

    void onEntryChanged(RosterItem item);
}
