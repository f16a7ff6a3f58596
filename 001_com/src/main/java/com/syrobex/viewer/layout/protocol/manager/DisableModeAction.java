/*
 * A Swing action labelled with the given title; firing it calls editSelected(false) on its
 * controller, the counterpart of the action passing true.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DisableModeAction extends AbstractAction {
	DisableModeAction(final LibraryActionsController controller, String title) {
		super(title);
		this.controller = controller;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		controller.editSelected(false);
	}

	final LibraryActionsController controller;
}
