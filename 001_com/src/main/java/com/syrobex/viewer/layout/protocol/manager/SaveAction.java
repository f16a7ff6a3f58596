/*
 * A Swing action labelled with the given title; firing it only calls rename() on the controller it
 * was built with.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction {

	SaveAction(final LibraryActionsController controller, String title) {
		super(title);
		this.controller = controller;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		controller.rename();
	}

	final LibraryActionsController controller;
}
