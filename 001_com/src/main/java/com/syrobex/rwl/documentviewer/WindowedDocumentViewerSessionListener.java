/*
 * Hides the viewer's frame before the session is invalidated and shows it again on renewal.
 */
package com.syrobex.rwl.documentviewer;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

class WindowedDocumentViewerSessionListener implements SessionIdListener {

	final WindowedDocumentViewer viewer;

	WindowedDocumentViewerSessionListener(final WindowedDocumentViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void sessionIdRenewed() {
		// A disposed frame is no longer displayable, so renewal does not reopen a viewer after
		// dispose.
		if (viewer.mFrame.isDisplayable()) {
			viewer.mFrame.setVisible(true);
		}
	}

	@Override
	public void sessionIdWillInvalidate() {
		viewer.mFrame.setVisible(false);
	}
}
