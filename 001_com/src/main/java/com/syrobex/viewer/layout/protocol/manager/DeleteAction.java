/*
 * A Swing action labelled with the given title; firing it calls delete() on the controller it was
 * built with and ignores the event itself.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class DeleteAction extends AbstractAction {

	DeleteAction(final LibraryActionsController controller, String title) {
		super(title);
		this.controller = controller;
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		controller.delete();
	}

	final LibraryActionsController controller;
}
