/*
 * Rebuilds the ThumbnailsView layout whenever the navigator's display orientation changes, passing
 * false for collapsed; ThumbnailsView registers this listener only while the navigator is
 * expanded.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayOrientations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DisplayOrientationListener implements PropertyChangeListener {
	final ThumbnailsView view;

	DisplayOrientationListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		view.rebuildLayout((DisplayOrientations) e.getNewValue(), false);
	}
}
