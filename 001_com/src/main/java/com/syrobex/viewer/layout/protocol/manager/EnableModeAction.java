/*
 * A Swing action labelled with the given title; firing it calls editSelected(true) on its
 * controller, the counterpart of the action passing false.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableModeAction extends AbstractAction {
	EnableModeAction(final LibraryActionsController controller, String title) {
		super(title);
		this.controller = controller;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		controller.editSelected(true);
	}

	final LibraryActionsController controller;
}
