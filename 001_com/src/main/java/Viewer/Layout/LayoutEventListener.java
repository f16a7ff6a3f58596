/*
 * Routes frame events into a ViewingAreaLayoutController. Layout events refresh the navigator only
 * when they come from this listener's own frame. Image-view hash events always notify the
 * callback, and they also refresh the navigator in selected-series mode.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.MainframeLayoutEvent;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

class LayoutEventListener implements EventListener {

	final ViewingFrame frame;
	final ViewingAreaLayoutController controller;

	LayoutEventListener(ViewingAreaLayoutController controller, ViewingFrame viewingFrame) {
		this.controller = controller;
		this.frame = viewingFrame;
	}

	@Override
	public void eventReceived(EventObject eventObject) {
		if (eventObject instanceof MainframeLayoutEvent) {
			// Layout events whose source is another frame are dropped.
			if (eventObject.getSource() != this.frame) {
				return;
			}
			this.controller.navigator.update();
		} else if (eventObject instanceof ImageViewHashEvent) {
			// The callback is told first; the navigator is refreshed afterwards and only in
			// selected-series mode.
			this.controller.notifyCallback();
			if (QuarterMagnificationHelper.isSelectedSeriesMode(this.controller.preferences)) {
				this.controller.navigator.update();
			}
		}
	}
}
