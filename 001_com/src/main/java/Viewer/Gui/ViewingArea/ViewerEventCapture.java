package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import java.awt.Component;
import java.util.EventObject;

/**
 * Holds the SeriesView that contains the source of the latest event.
 */
class ViewerEventCapture implements EventListener {

	// The SeriesView containing the source of the last received event; cleared once taken.
	private SeriesView view = null;

	/**
	 * Returns the view and clears it, so each event is reported at most once.
	 */
	final SeriesView takeView() {
		try {
			return view;
		} finally {
			view = null;
		}
	}

	@Override
	public void eventReceived(EventObject event) {
		// The event source must be a Component; the result is null if it lies outside any
		// SeriesView.
		view = GuiUtilities.getAncestorOfClass((Component) event.getSource(), SeriesView.class);
	}

}
