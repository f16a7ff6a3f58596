/*
 * Event listener that RotateLineTool registers for ImageViewEvent; each event it receives
 * refreshes that tool's image view.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class RefreshListener implements EventListener {
	final RotateLineTool tool;

	RefreshListener(RotateLineTool tool) {
		this.tool = tool;
	}

	@Override
	public void eventReceived(EventObject event) {
		this.tool.imageView.refresh();
	}
}
