/*
 * Saves the split pane's divider location into the frame preferences under this view's viewer
 * index, so the next vertical layout rebuild restores it.
 */
package com.syrobex.viewer.thumbnails;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DividerLocationListener implements PropertyChangeListener {
	final ThumbnailsView view;

	DividerLocationListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Don't save over the preference while collapsed
		if (view.navigator.getModel().getCollapsed()) {
			return;
		}
		// The new value is the split pane's integer divider location.
		view.frame.getPreferences().setVerticalNavigatorSplitbarLocation(view.viewerIndex, (Integer) e.getNewValue());
	}
}
