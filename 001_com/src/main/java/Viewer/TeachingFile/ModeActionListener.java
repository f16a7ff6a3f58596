/*
 * Switches the viewer to the detail mode named by the action command, clearing the view or loading
 * the case's series as the transition requires.
 */
package Viewer.TeachingFile;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

final class ModeActionListener extends AbstractActionHandler {
	final TeachingFileViewer viewer;
	
	ModeActionListener(final TeachingFileViewer viewer) {
		super();
		this.viewer = viewer;
	}

	@Override
	public void executeAction(ActionEvent event) {
		final CaseViewerMode newMode = CaseViewerMode.valueOf(event.getActionCommand());
		if (viewer.viewerMode == newMode) {
			return;
		}
		// Entering HISTORY clears the view, and leaving HISTORY loads the case's series. Switching
		// between KEY_IMAGES and ALL does neither.
		if (newMode == CaseViewerMode.HISTORY) {
			viewer.clearView();
		} else if (viewer.viewerMode == CaseViewerMode.HISTORY) {
			viewer.loadCaseSeries();
		}
		viewer.setViewerMode(newMode);
		viewer.updateDetails();
	}
}
