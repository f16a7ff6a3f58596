/*
 * Closes the currently selected conversation tab, as bound to the close keystrokes.
 */
package com.syrobex.viewer.im.chat;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseTabAction extends AbstractAction {
    final ChatWindowManager owner;

    CloseTabAction(ChatWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int sel = owner.getSelectedIndex();
        // An empty pane reports -1; removing a tab fires the container listener that reports the
        // closed conversation.
        if (sel < 0 || sel >= owner.tabbedPane.getTabCount()) {
            return;
        }

        owner.tabbedPane.removeTabAt(sel);
    }
}
