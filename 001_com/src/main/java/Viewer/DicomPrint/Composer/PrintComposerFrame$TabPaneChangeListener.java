package Viewer.DicomPrint.Composer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Captures a change in the tabbed pane and informs the presentation model.
 */
class PrintComposerFrame$TabPaneChangeListener implements ChangeListener {
	final PrintComposerFrame frame;

	PrintComposerFrame$TabPaneChangeListener(final PrintComposerFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		// Skips the event while tabs are being added or removed, so the viewing area is not moved
		// or focused during that time.
		if (frame.tabChangeEnabled) {
			frame.selectFilm(frame.filmTabs.getSelectedIndex());
			// Focus goes back to the image canvas, because filmTabs is not focusable.
			frame.getViewingArea().getSelectedImageView().getCanvas().requestFocus();
		}
	}
}
