/*
 * Preference page for the integration settings: the command path, the primary and secondary
 * toolbar tools and the auto-show flag. buildContents seeds each control from the
 * PromedicusSessionFeature getters. saveSettings writes the values back through the feature's
 * setters and then fires a ProMedicusEvent on the session so listeners can refresh the toolbar.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Preferences.PreferencePanel;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ProMedicusPreferencesPanel extends PreferencePanel {
	private PromedicusSessionFeature integration;
	private JTextField commandField;
	private JComboBox primaryActionBox;
	private JComboBox secondaryActionBox;
	private JCheckBox autoShowCheckBox;
	
	/**
	 * The session's preference node backs the base panel, and the feature reference is kept for
	 * reading and saving values.
	 */
	protected ProMedicusPreferencesPanel(final PromedicusSessionFeature integration) {
		super("Pro Medicus", integration.getSession().getPreferences().getPreferenceNode());
		this.integration = integration;
	}
	
	@Override
	protected void buildContents() {
		commandField = new JTextField(integration.getApplicationPath(), 30);
		addLabeledRow("Pro Medicus Command:", commandField);
		primaryActionBox = createToolComboBox(integration.getPrimaryTool());
		secondaryActionBox = createToolComboBox(integration.getSecondaryTool());
		autoShowCheckBox = new JCheckBox("Auto-Show Scanned Referral", integration.isAutoShowScannedReferral());
		addLabeledRow("Primary Action", primaryActionBox);
		addLabeledRow("Secondary Action", secondaryActionBox);
		addSpanningRow(autoShowCheckBox);
		addVerticalGlue();
	}
	
	/**
	 * Each combo box gets its own model, holding a copy of the tool list with the given tool
	 * preselected, and a renderer showing each tool's label and icon.
	 */
	private JComboBox createToolComboBox(PromedicusTool tool) {
		ComboBoxModel model = new PromedicusToolComboBoxModel(this, integration.getTools(), tool);
		JComboBox box = new JComboBox(model);
		box.setRenderer(new PromedicusToolCellRenderer(this));
		return box;
	}
	
	@Override
	protected void saveSettings() {
		integration.setApplicationPath(commandField.getText());
		integration.setPrimaryTool((PromedicusTool) primaryActionBox.getSelectedItem());
		integration.setSecondaryTool((PromedicusTool) secondaryActionBox.getSelectedItem());
		integration.setAutoShowScannedReferral(autoShowCheckBox.isSelected());
		// Fired last so that listeners reading the settings back see the values just written.
		integration.getSession().fireEvent(new ProMedicusEvent(this));
	}
}
