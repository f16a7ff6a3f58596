package Viewer.DicomPrint.Composer;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Updates true size printing and the film size when the calibration changes.
 */
final class PrintComposerFrame$CalibrationListener implements EventListener {

	final PrintComposerFrame frame;

	PrintComposerFrame$CalibrationListener(final PrintComposerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void eventReceived(final EventObject e) {
		frame.updateTrueSizePrinting();
		// Updates the film size from the first series view, after the true size setting has been
		// refreshed.
		frame.getFrameState().applyFilmSize(frame.getViewingArea().getSeriesView(0));
	}
}
