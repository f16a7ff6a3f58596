/*
 * On each aggregated event, asks the controller to refresh its colour codes. Only when that call
 * returns true does it redraw the controller's viewing area and call refresh on every registered
 * ColourRefreshable, in iteration order.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventAggregator.EventAggregatorListener;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.util.Iterator;

class ColourRefreshListener implements EventAggregatorListener {
	final PriorColourCodingController controller;

	ColourRefreshListener( PriorColourCodingController controller ) {
		this.controller = controller;
	}

	@Override
	public void eventReceived() {
		if( controller.refreshColorCodes() ) {
			refreshArea( controller.context.getViewingArea() );
			// Each listener is cast to ColourRefreshable, so the controller's listener collection
			// must hold only that type or a ClassCastException ends the loop.
			for( Iterator undergrad = controller.listeners.iterator(); undergrad.hasNext(); ) {
				ColourRefreshable refreshable = (ColourRefreshable)undergrad.next();
				refreshable.refresh();
			}
		}
	}

	private void refreshArea( final ViewingArea viewingArea ) {
		// A missing viewing area is skipped, but the registered listeners are still refreshed
		// afterwards.
		if( viewingArea == null ) {
			return;
		}
		viewingArea.refreshAll();
	}
}
