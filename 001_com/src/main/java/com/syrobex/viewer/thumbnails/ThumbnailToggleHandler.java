/*
 * Action handler for the thumbnail toggle. It applies the action's current selected state to the
 * frame through the owning extender.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class ThumbnailToggleHandler extends AbstractActionHandler {

	private final ThumbnailFrameExtender owner;

	ThumbnailToggleHandler(ThumbnailFrameExtender owner) {
		this.owner = owner;
	}

	@Override
	public void executeAction(ActionEvent event) {
		// Reads the value the toggle action already holds instead of flipping it, so the view
		// follows the action's state.
		boolean selected = (Boolean) this.owner.toggleAction.getValue(Action.SELECTED_KEY);
		this.owner.setThumbnailsVisible(selected);
	}

}
