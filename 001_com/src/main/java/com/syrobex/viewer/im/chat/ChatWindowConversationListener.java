/*
 * Relays conversation events from the chat model to the listeners registered on the owning window
 * manager.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.model.ChatSession;

class ChatWindowConversationListener implements ConversationListener {
    /**
     * The manager's listener list is read afresh at each event, so listeners added or removed
     * later take effect on the next event.
     */
    final ChatWindowManager owner;

    ChatWindowConversationListener(ChatWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void onConversationAdded(ChatSession session) {
        // Forwards conversation events to every window listener as they arrive.
        for (ChatWindowListener listener : owner.listeners) {
            listener.onEntryRemoved(session);
        }
    }

    @Override
    public void onConversationRemoved(ChatSession session) {
        for (ChatWindowListener listener : owner.listeners) {
            listener.onEntryAdded(session);
        }
    }
}
