/*
 * Treats a double click on the bookmark table as an edit request. editSelected acts on the
 * selected row, not on the row under the pointer.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableClickListener extends MouseAdapter {
    final ServerBookmarkFrame frame;

    TableClickListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            frame.editSelected();
        }
    }
}
