/*
 * No-op implementation of every RosterEventListener callback, so a listener can extend it and
 * override only the events it needs.
 */
package com.syrobex.viewer.im.model;

public class RosterEventAdapter implements RosterEventListener {

    @Override
    public void onChatOpened(String remoteUserBareJid, ChatSession channel) {
    }

    @Override
    public void onChatRemoved(String remoteUserBareJid) {
    }

    @Override
    public void onChatClosed(String remoteUserBareJid) {
    }

    @Override
    public void onEntryChanged(RosterItem item) {
    }
}
