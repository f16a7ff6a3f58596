/*
 * Renders each tool in the combo boxes as a new JLabel with the tool's label and icon, left
 * aligned. The list, index, selection and focus arguments are not used, so every row looks the
 * same.
 */
package com.syrobex.viewer.integration.promedicus;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class PromedicusToolCellRenderer implements ListCellRenderer {
	final ProMedicusPreferencesPanel panel;
	
	PromedicusToolCellRenderer(ProMedicusPreferencesPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
		final PromedicusTool tool = (PromedicusTool) value;
		return new JLabel(tool.getLabel(), tool.getIcon(), SwingConstants.LEFT);
	}
}
