/*
 * Contract for one conversation: ChatListener registration, assigning a thread ID, publishing a
 * Smack ChatState and sending a MessageSupplier.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatListener;

import org.jivesoftware.smackx.ChatState;

public interface ChatSession {
    void addListener(ChatListener listener);

    void removeListener(ChatListener listener);

    void setThreadId(String threadId);

    void setChatState(ChatState chatState);

    public void sendMessage(MessageSupplier message);
}
