/*
 * Removes every tab at once; the removal listener reports each closed conversation and hides the
 * window when none remain.
 */
package com.syrobex.viewer.im.chat;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAllAction extends AbstractAction {
    final ChatWindowManager owner;

    CloseAllAction(ChatWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.tabbedPane.removeAll();
    }
}
