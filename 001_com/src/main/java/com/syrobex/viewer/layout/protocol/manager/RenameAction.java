/*
 * A Swing action labelled with the given title; firing it only calls share() on the controller it
 * was built with.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RenameAction extends AbstractAction {

	RenameAction(final LibraryActionsController controller, String title) {
		super(title);
		this.controller = controller;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		controller.share();
	}

	final LibraryActionsController controller;
}
