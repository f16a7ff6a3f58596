/*
 * Preferences page for version 2 that adds one text field for the Vitrea user. The field is
 * prefilled from the stored value and written back after the base page saves; setUser persists at
 * once through refreshBounds.
 */
package com.syrobex.viewer.integration.vitrea3d;

import MelvaVo.TraumaCadPreferencesPage;
import MelvaVo.WebLaunchFeature;

import Viewer.Session.ViewerSession;

import javax.swing.JTextField;

public class Vitrea3DCorePreferencesPanel extends TraumaCadPreferencesPage {
    private final Vitrea3DPreferences preferences;
    private JTextField serverField;

    public Vitrea3DCorePreferencesPanel(ViewerSession session, Vitrea3DPreferences preferences,
            WebLaunchFeature handler) {
        super(session, preferences, handler);
        this.preferences = preferences;
    }

    @Override
    protected void addExtraFields() {
        serverField = new JTextField(preferences.getUser(), 15);
        addLabeledRow(Vitrea3DPreferences.USER_PREF + ":", serverField);
    }

    @Override
    protected void afterSave() {
        preferences.setUser(serverField.getText());
    }
}
