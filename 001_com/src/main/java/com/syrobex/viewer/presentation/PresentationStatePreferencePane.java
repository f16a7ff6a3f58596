/*
 * Preference pane that shows the given panel under the name Presentation States. On save it writes
 * the three checkbox states to the session feature; it does no validation and no init work.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

final class PresentationStatePreferencePane implements PreferencePane {

	final JPanel panel;
	final PresentationStateSessionFeature preferences;
	final JCheckBox autoSaveBox;
	final JCheckBox comparisonBox;
	final JCheckBox restoreZoomBox;

	PresentationStatePreferencePane(JPanel panel, PresentationStateSessionFeature preferences,
			JCheckBox restoreZoomBox, JCheckBox autoSaveBox, JCheckBox autoSaveComparison) {

		this.panel = panel;
		this.preferences = preferences;
		// Each field holds a differently named argument: autoSaveBox holds the restoreZoomBox
		// argument, comparisonBox the autoSaveBox argument and restoreZoomBox the
		// autoSaveComparison argument. save relies on this pairing.
		this.autoSaveBox = restoreZoomBox;
		this.comparisonBox = autoSaveBox;
		this.restoreZoomBox = autoSaveComparison;

	}
	@Override
	public Component getComponent() {
		return this.panel;
	}

	@Override
	public String getName() {
		return "Presentation States";
	}

	@Override
	public void init() {
		//do nothing
	}

	@Override
	public void save() {
		this.preferences.setRestoreZoomAndPan(this.autoSaveBox.isSelected());
		this.preferences.setAutoSave(this.comparisonBox.isSelected());
		this.preferences.setAutoSaveComparison(this.restoreZoomBox.isSelected());
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	@Override
	public boolean needsScrollPane() {
		return true;
	}

}
