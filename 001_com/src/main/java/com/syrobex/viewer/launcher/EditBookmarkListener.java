/*
 * Sends the edit toolbar button to the frame's editSelected, which asks for credentials on
 * protected bookmarks before opening the edit dialog.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditBookmarkListener implements ActionListener {
    final ServerBookmarkFrame frame;

    EditBookmarkListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.editSelected();
    }
}
