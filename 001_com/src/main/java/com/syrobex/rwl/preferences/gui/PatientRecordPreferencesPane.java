/*
 * Shows the patient record settings by wrapping a PriorRelevancyPreferencesGui built from the
 * given preference node. getComponent places that GUI in a new panel and save forwards to it,
 * while init does nothing and validatePreferences returns null.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.relevancy.PriorRelevancyPreferencesGui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class PatientRecordPreferencesPane implements PreferencePane {

    private static final String PREFERENCE_NAME = "Patient Record";

    private final PriorRelevancyPreferencesGui mRelevancyPreferences;

    public PatientRecordPreferencesPane(PreferenceNodeInterface prefsNode) {
        mRelevancyPreferences = new PriorRelevancyPreferencesGui(prefsNode);
    }

    @Override
    public String getName() {
        return PREFERENCE_NAME;
    }

    @Override
    public Component getComponent() {
        // A new panel is built on each call but holds the same relevancy component, and Swing
        // moves a component to its newest parent.
        JPanel topPanel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        topPanel.add(mRelevancyPreferences.getComponent(), builder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        // An empty panel in row 1, filling both ways with weights 1.0, takes all the extra space
        // so the relevancy GUI stays pinned to the top-left.
        topPanel.add(new JPanel(), builder.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setLocation(0, 1)
                .getConstraints());

        return topPanel;
    }

    @Override
    public void init() {
    }

    @Override
    public void save() {
        mRelevancyPreferences.save();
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
