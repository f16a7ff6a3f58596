/*
 * Reacts when the navigator's highlighted study changes: it calls thumbnailList.create with false
 * for the previous study, then with true for the new one.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectedImageListener implements PropertyChangeListener {
	final ThumbnailsView view;

	SelectedImageListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Study2 sel = (Study2) evt.getNewValue();
		Study2 desel = (Study2) evt.getOldValue();

		// Either value may be null, for example when no study was highlighted before; null studies
		// are skipped.
		if (desel != null) {
			view.thumbnailList.create(desel, false);
		}

		if (sel != null) {
			view.thumbnailList.create(sel, true);
		}
	}
}
