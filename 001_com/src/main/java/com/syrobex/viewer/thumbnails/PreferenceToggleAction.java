/*
 * Handles a toggle-button action: it switches the controller's strip mode to the button's selected
 * state and stores that state as the roaming duplicate-thumbnails preference.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Handler.AbstractActionHandler;
import Viewer.Preferences.RoamingPreferenceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

final class PreferenceToggleAction extends AbstractActionHandler {
	final ThumbnailController owner;
	final RoamingPreferenceManager preference;

	PreferenceToggleAction(ThumbnailController owner, RoamingPreferenceManager preference) {
		this.owner = owner;
		this.preference = preference;
	}

	@Override
	public void executeAction(ActionEvent event) {
		// The event source must be an AbstractButton; any other source throws ClassCastException
		// before the strips or the preference change.
		AbstractButton source = (AbstractButton) event.getSource();
		boolean selected = source.isSelected();
		// The strips are switched before the roaming preference is stored to match the toggle
		// state.
		owner.applyStripMode(selected);
		preference.setDuplicateThumbnails(selected);
	}
}
