/*
 * Decides whether a series view counts as viewed, based on the last image or 3D-cursor event
 * raised in its main frame. The constructor registers one capture object for both event types.
 * updateStatus takes and clears the captured view, then compares it with this view under the
 * strategy chosen in the session preferences.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.MultipleSelectionHandler;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageViewSourceEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

public class ViewedStatusUpdater implements StatusUpdatable {

	private final SeriesView view;
	private final ViewerEventCapture eventListener;

	public ViewedStatusUpdater(SeriesView view) {
		this.view = view;

		eventListener = new ViewerEventCapture();
		this.view.getMainFrame().addEventListener(ImageViewSourceEvent.class, eventListener);
		this.view.getMainFrame().addEventListener(Cursor3DMoveEvent.class, eventListener);
	}

	@Override
	public boolean updateStatus() {
		SeriesView s = eventListener.takeView();
		if (s == null) {
			// No event since the last call counts as viewed.
			return true; // We didn't get an event, so we can assume we're viewed.
		}

		switch (getStrategy()) {
			case ALL:
				return true;
			case SAME_MONITOR:
				return isSameScreen(s);
			case SELECTED:
				return isSameSelection(s);
			default:
				// Reached only if the lookup returns a strategy this switch does not handle.
				throw new UnsupportedOperationException("Unknown strategy: " + getStrategy());
		}
	}

	private boolean isSameSelection(SeriesView s) {
		MultipleSelectionHandler handler = SynchronizedToolFeature.getLinkedModeController(view.getMainFrame());
		// True when both views are in the multiple selection, or when neither is.
		return handler.isPartOfMultipleSelection(view) == handler.isPartOfMultipleSelection(s);
	}

	private boolean isSameScreen(SeriesView s) {
		return GuiUtilities.getScreenIndex(view) == GuiUtilities.getScreenIndex(s);
	}

	private UpdateViewedStatusStrategy getStrategy() {
		BaseViewerFrame frame = view.getMainFrame();
		if (frame == null) {
			// Without a main frame, no preferences can be read, so every event counts.
			return UpdateViewedStatusStrategy.ALL;
		}

		return UpdateViewedStatusStrategy.lookup(frame.getSession().getPreferences().getUpdateViewedStatusStrategy());
	}

}
