/*
 * Queued by KeyImageController to flag the view in the composer's key image session on the event
 * dispatch thread.
 */
package Viewer.KeyImage;

import Viewer.Gui.ViewingArea.ImageView;

class ShowViewRunnable implements Runnable
{
	final ImageView view;

	final KeyImageController controller;

	ShowViewRunnable(KeyImageController controller, ImageView view) {
		this.controller = controller;
		this.view = view;
	}

	@Override
	public void run() {
		controller.getComposer().getKeyImageSession().onImageFlagged(view);
	}
}
