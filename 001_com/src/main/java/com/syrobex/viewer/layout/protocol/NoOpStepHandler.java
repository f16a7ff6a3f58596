/*
 * Handles protocol step views by doing nothing on attach, returning no monitoring state, and
 * always allowing detach.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * No-operation (NO_OP) step handler.
 *
 */
final class NoOpStepHandler implements StepViewHandler {

	@Override
	public void onAttach(ViewingFrame viewerFrame) {
		// do nothing
	}

	@Override
	public StepViewState createState(ViewingFrame viewerFrame, ProtocolRunner data) {
		return null;
	}

	@Override
	public boolean canDetach(ViewingFrame viewerFrame) {
		// A view using this handler never blocks its own removal.
		return true;
	}
}
