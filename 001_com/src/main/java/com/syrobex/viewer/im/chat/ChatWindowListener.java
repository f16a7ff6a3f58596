package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.model.ChatSession;

public interface ChatWindowListener {

    /**
     * Called when a conversation becomes the focus of the window.
     *
     * @param conversationId the conversation that was moved to the front
     */
    void onConversationFocused(String conversationId);

    /**
     * Called when a conversation was closed through the user interface
     *
     * @param conversationId the conversation that has been closed
     */
    void onConversationClosed(String conversationId);

    /**
     * Receives the session of a conversation event raised by a chat panel.
     */
    void onEntryAdded(ChatSession chatSession);

    /**
     * Receives the session of a conversation event raised by a chat panel.
     */
    void onEntryRemoved(ChatSession chatSession);

}
