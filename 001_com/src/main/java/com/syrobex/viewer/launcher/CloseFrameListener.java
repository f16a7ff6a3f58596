/*
 * Disposes the bookmark frame when its close button is pressed. Disposal then fires windowClosed,
 * which FrameCloseListener uses to save.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseFrameListener implements ActionListener {
    final ServerBookmarkFrame frame;

    CloseFrameListener(ServerBookmarkFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.dispose();
    }
}
