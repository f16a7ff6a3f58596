/*
 * When the overlay action fires, reapplies image settings on the frame's current viewing area
 * through resetOverlay, which does nothing if there is no viewing area.
 */
package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class BitmapOverlayHandler extends AbstractActionHandler {

	final BitmapOverlayExtender extender;

	BitmapOverlayHandler(BitmapOverlayExtender extender) {
		this.extender = extender;
	}

	@Override
	public void executeAction(ActionEvent evt) {
		BitmapOverlayExtender.resetOverlay(extender.frame.getViewingArea());
	}
}
