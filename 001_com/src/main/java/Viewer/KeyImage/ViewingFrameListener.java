package Viewer.KeyImage;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class ViewingFrameListener implements WorkflowContextConsumer
{

	final KeyImageController controller;

	ViewingFrameListener(KeyImageController controller) {
		this.controller = controller;
	}

	/**
	 * Called when the parent viewing frame closes: removes the key image
	 * composer from the frame and resets it.
	 */
	@Override
	public void accept(final ViewingFrame frame) {
		// Only the frame that owns the controller may remove it.
		if (controller.viewingFrame != frame) {
			throw new IllegalStateException("Removing listener from wrong parent ViewingFrame.");
	    }
		// The composer is removed, reset, then removed again; reset sees a detached composer.
		frame.getSession().removeManagedWindow(controller.keyImageFrame);
		controller.getComposer().reset();
		frame.getSession().removeManagedWindow(controller.keyImageFrame);
	}
}
