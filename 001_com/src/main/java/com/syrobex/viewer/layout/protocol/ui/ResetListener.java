/*
 * Disposes the owning panel's preview callback when Reset is pressed, unless that panel is in the
 * middle of an update or reset.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    final PriorControlPanel owner;

    ResetListener(PriorControlPanel owner2) {
        owner = owner2;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        if (!owner.ready.get()) {
            return;
        }
        owner.callback.dispose();
    }
}
