/*
 * Responds to resolution-manager scale updates by scheduling at most one pending
 * ThumbnailsView.refreshAll on the Swing event thread.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class ResolutionUpdater implements ResolutionManagerComponentUpdater {
	boolean pending;
	final ThumbnailsView view;

	ResolutionUpdater(ThumbnailsView view) {
		this.view = view;
		pending = false;
	}

	@Override
	public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
		// A disposed view schedules no new refresh, although a task that is already queued still
		// runs.
		if (view.disposed) {
			return;
		}

		// Extra updates that arrive before the queued task runs are absorbed into that task.
		if (pending) {
			return;
		}

		pending = true;
		SwingUtilities.invokeLater(new ResolutionRefreshTask(this));
	}

	@Override
	public Object getUpdaterId() {
		// Every instance returns the same id, the ThumbnailsView class object.
		return ThumbnailsView.class;
	}
}
