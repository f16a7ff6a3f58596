/*
 * Version 1 preferences page with fields for user, domain and study mode. The mode box lists the
 * StudyMode labels and selects the one equal to the stored mode. After the base page saves, all
 * three values are written back, the mode as its label, which is the form buildRequestXml matches
 * when it turns the mode into a number.
 */
package com.syrobex.viewer.integration.vitrea3d;

import MelvaVo.TraumaCadPreferencesPage;
import MelvaVo.WebLaunchFeature;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.vitrea3d.Vitrea3DThinClientHandler.StudyMode;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class Vitrea3DPreferencesPanel extends TraumaCadPreferencesPage {
    private final Vitrea3DPreferences preferences;
    private JTextField serverField;
    private JTextField domainField;
    private JComboBox modeBox;

    public Vitrea3DPreferencesPanel(ViewerSession session, Vitrea3DPreferences preferences, WebLaunchFeature handler) {
        super(session, preferences, handler);
        this.preferences = preferences;
    }

    @Override
    protected void addExtraFields() {
        serverField = new JTextField(preferences.getUser(), 15);
        addLabeledRow(Vitrea3DPreferences.USER_PREF + ":", serverField);
        
        domainField = new JTextField(preferences.getDomain(), 15);
        addLabeledRow(Vitrea3DPreferences.DOMAIN_PREF + ":", domainField);
        
        // A combo box built from an array starts on its first item, so a null or unknown stored
        // mode shows 2D, the same mode buildRequestXml falls back to.
        modeBox = new JComboBox(StudyMode.values());
        String studyMode = preferences.getStudyMode();
        for (StudyMode mode : StudyMode.values()) {
            if (StringCheck.stringsEqual(mode.toString(), studyMode)) {
                modeBox.setSelectedItem(mode);
            }
        }
        addLabeledRow("Study Mode:", modeBox);
    }

    @Override
    protected void afterSave() {
        preferences.setUser(serverField.getText());
        preferences.setDomain(domainField.getText());
        // Each setter persists on its own, so the node is written three times per save.
        preferences.setStudyMode(modeBox.getSelectedItem().toString());
    }
}
