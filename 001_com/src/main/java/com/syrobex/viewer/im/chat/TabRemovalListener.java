/*
 * Reports every chat panel removed from the tabbed pane to the manager, whichever action removed
 * it.
 */
package com.syrobex.viewer.im.chat;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

class TabRemovalListener extends ContainerAdapter {
    final ChatWindowManager owner;

    TabRemovalListener(ChatWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
        Component c = e.getChild();
        // Only chat panels stand for conversations, so other children are ignored.
        if (!(c instanceof ChatPanel)) {
            return;
        }
        owner.handleConversationClosed((ChatPanel) c);
    }
}
