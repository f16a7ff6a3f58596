/*
 * Reads and sets the thumbnail toggle's selected state through the extender's action, and applies
 * any change to the view so the two stay in step.
 */
package com.syrobex.viewer.thumbnails;

import javax.swing.Action;

class ThumbnailSelectionModel {

	private final ThumbnailFrameExtender owner;

	ThumbnailSelectionModel(ThumbnailFrameExtender owner) {
		this.owner = owner;
	}

	public boolean isSelected() {
		// Unboxing assumes SELECTED_KEY holds a Boolean, as createToggleAction sets it.
		return (Boolean) this.owner.toggleAction.getValue(Action.SELECTED_KEY);
	}

	public void setSelected(boolean selected) {
		this.owner.toggleAction.putValue(Action.SELECTED_KEY, selected);
		this.owner.setThumbnailsVisible(selected);
	}

}
