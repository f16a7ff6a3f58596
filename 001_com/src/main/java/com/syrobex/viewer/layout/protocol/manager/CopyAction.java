/*
 * A Swing action labelled with the given title; firing it only calls duplicate() on the controller
 * it was built with.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {

	CopyAction(final LibraryActionsController controller, String title) {
		super(title);
		this.controller = controller;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		controller.duplicate();
	}

	final LibraryActionsController controller;
}
