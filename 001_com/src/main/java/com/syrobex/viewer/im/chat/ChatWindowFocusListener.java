/*
 * When the chat window gains focus, reselects the conversation in the current tab and tells the
 * window's listeners that it was focused.
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Util.GuiUtilities;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChatWindowFocusListener extends WindowAdapter {
    final ChatWindowManager owner;

    ChatWindowFocusListener(ChatWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // Focus events while the frame is inactive or minimized are ignored, so listeners hear
        // only of a conversation the user can see.
        if (!owner.frame.isActive() || GuiUtilities.isIconified(owner.frame)) {
            return;
        }
        String selectedAddress = owner.getSelectedAddress();
        if (selectedAddress == null) {
            return;
        }

        ChatPanel panel = owner.getConversation(selectedAddress);
        // Passing false switches off any flashing animation on that conversation's tab header.
        owner.selectConversation(panel, false);
        owner.notifyConversationSelected(selectedAddress);
    }

}
