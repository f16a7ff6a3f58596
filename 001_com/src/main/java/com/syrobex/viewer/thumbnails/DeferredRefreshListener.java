/*
 * Collapses a burst of property changes into one deferred ThumbnailsView.updateImages(false) call,
 * run later on the Swing event thread.
 */
package com.syrobex.viewer.thumbnails;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class DeferredRefreshListener implements PropertyChangeListener {

	/**
	 * True from scheduling until DeferredRefreshTask runs and clears it; changes that arrive
	 * meanwhile are dropped, since the queued task reads the view's state only when it runs.
	 */
	boolean pending;
	final ThumbnailsView view;

	DeferredRefreshListener(ThumbnailsView view) {
		this.view = view;
		pending = false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// coalesce a burst of changes into a single deferred update
		if (pending) {
			return;
		}

		pending = true;
		SwingUtilities.invokeLater(new DeferredRefreshTask(this));
	}
}
