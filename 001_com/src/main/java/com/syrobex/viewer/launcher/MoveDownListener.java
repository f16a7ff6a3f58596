/*
 * Moves the selected bookmark one row down through moveSelected(1). The frame ignores a move past
 * the last row.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener implements ActionListener {
    final ServerBookmarkFrame frame;

    MoveDownListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.moveSelected(1);
    }
}
