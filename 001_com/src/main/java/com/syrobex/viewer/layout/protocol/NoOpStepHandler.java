package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.ViewerFrame2;

/**
 * No-operation (NO_OP) step handler.
 *
 */
final class NoOpStepHandler implements StepViewHandler {

	@Override
	public void onAttach(ViewerFrame2 viewerFrame) {
		// do nothing
	}

	@Override
	public StepViewState createState(ViewerFrame2 viewerFrame, ProtocolRunner data) {
		// Returns null rather than StepViewState.EMPTY, so callers of createState must handle
		// null.
		return null;
	}

	@Override
	public boolean canDetach(ViewerFrame2 viewerFrame) {
		// Never blocks removal of the view.
		return true;
	}
}
