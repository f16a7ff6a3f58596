/*
 * Moves the selected bookmark one row up through moveSelected(-1). The frame ignores a move from
 * the first row.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener implements ActionListener {
    final ServerBookmarkFrame frame;

    MoveUpListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.moveSelected(-1);
    }
}
