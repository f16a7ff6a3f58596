package com.syrobex.viewer.im.chat;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects the next or previous tab
 */
class TabSwitchAction extends AbstractAction {
    final boolean forward;
    final ChatWindowManager owner;

    /**
     * @param next make this action go to the next or previous tab
     */
    TabSwitchAction(ChatWindowManager owner, boolean next) {
        this.owner = owner;
        this.forward = next;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final int tabCount = owner.tabbedPane.getTabCount();

        int sel = owner.getSelectedIndex();

        int newSel = forward ? sel + 1 : sel - 1;
        // Wraps around. With 3 tabs, going forward from 2 gives 3, and 3 % 3 = 0; going back from
        // 0 gives -1, which becomes 2.
        newSel = newSel > tabCount ? 0 : newSel < 0 ? tabCount - 1 : newSel;
        newSel %= tabCount; // for safety

        owner.tabbedPane.setSelectedIndex(newSel);
    }
}
