/*
 * Routes the delete toolbar button to the frame's deleteSelected, which decides whether
 * credentials are needed before rows are removed.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteBookmarkListener implements ActionListener {
    final ServerBookmarkFrame frame;

    DeleteBookmarkListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.deleteSelected();
    }
}
