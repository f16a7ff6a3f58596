/*
 * Ignores every event and is given to priority components when no change should be sent.
 */
package com.syrobex.rwl.workflow.patientrecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NullActionListener
        implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent event) {
        // no-op
    }
}
