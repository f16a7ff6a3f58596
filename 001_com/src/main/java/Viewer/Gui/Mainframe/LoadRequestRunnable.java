/*
 * Runs one load request: it asks the provider for a viewing frame and, if it gets one, brings the
 * frame to the front and activates its linked data handler.
 */
package Viewer.Gui.Mainframe;

import Viewer.Load.LoadDisplayProvider;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

final class LoadRequestRunnable implements Runnable {
	final LoadDisplayProvider loader;
	final LoadRequestType requestType;

	LoadRequestRunnable(LoadDisplayProvider loader, LoadRequestType requestType) {
		this.loader = loader;
		this.requestType = requestType;
	}

	@Override
	public void run() { 
		ViewingFrame frame = loader.createDisplay(requestType);
		// A null frame means nothing was displayed.
		if (frame == null) {
			return;
		}
		frame.bringToFront();
		frame.getStackingSession().getLinkedDataHandler().activate();
	}
}
