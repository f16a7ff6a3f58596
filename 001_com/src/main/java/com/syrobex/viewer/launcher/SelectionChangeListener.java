/*
 * Refreshes the frame's toolbar button states on each table selection change, since which buttons
 * apply depends on how many rows are selected and which ones.
 */
package com.syrobex.viewer.launcher;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final ServerBookmarkFrame frame;

    SelectionChangeListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        frame.updateButtonStates();
    }
}
