/*
 * Forwards each change of the navigator's collapsed property to ThumbnailsView.applyCollapsed; a
 * null new value would throw when it is unboxed to boolean.
 */
package com.syrobex.viewer.thumbnails;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CollapsedListener implements PropertyChangeListener {
	final ThumbnailsView view;

	CollapsedListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		view.applyCollapsed((Boolean) event.getNewValue());
	}
}
