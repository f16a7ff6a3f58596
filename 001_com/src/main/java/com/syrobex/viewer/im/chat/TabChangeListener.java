/*
 * On each tab selection change, stops the selected tab's animation, moves focus into its
 * conversation and reports it to the window's listeners.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.lib.guiutilities.tab.AnimatedTabHeader;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    final ChatWindowManager owner;

    TabChangeListener(ChatWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        int sel = owner.getSelectedIndex();
        // The pane reports -1 when it is empty, for example after the last tab is removed.
        if (sel < 0) {
            return;
        }
        AnimatedTabHeader header = (AnimatedTabHeader) owner.tabbedPane.getTabComponentAt(sel);
        // The header can still be missing right after a tab is added, before its custom header
        // component is set.
        if (header != null) {
            header.setAnimationEnabled(false);
        }

        ChatPanel panel = owner.getConversationAt(sel);
        if (panel == null) {
            return;
        }

        panel.requestFocus();

        // Inform any listeners
        owner.notifyConversationSelected(panel.getParticipantId());
    }
}
