/*
 * Close listener for a viewing frame. When the frame closes it disposes of the extender's
 * thumbnail controller and removes itself, so the cleanup runs once for each registration.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class ThumbnailFrameListener implements WorkflowContextConsumer {

	private final ThumbnailFrameExtender owner;

	ThumbnailFrameListener(ThumbnailFrameExtender owner) {
		this.owner = owner;
	}

	@Override
	public void accept(ViewingFrame frame) {
		this.owner.thumbnailController.dispose();
		this.owner.frame.removeCloseListener(this);
	}

}
