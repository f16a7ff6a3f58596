/*
 * Shared action that does nothing; it stands in for tool actions whose label is blank.
 */
package com.syrobex.viewer.synchronizedtool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {

    private NoOpAction() {
    }

    static final NoOpAction INSTANCE = new NoOpAction();

    public void actionPerformed(ActionEvent e) {
        return;
    }
}
