/*
 * Combo box model over a private copy of the tool list plus a separately held selection. The
 * selection is stored as given and is not checked against the list. Listener registration does
 * nothing, so views are never notified of changes.
 */
package com.syrobex.viewer.integration.promedicus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

class PromedicusToolComboBoxModel implements ComboBoxModel {
	private final List tools;
	private PromedicusTool selectedTool;
	final ProMedicusPreferencesPanel panel;
	
	public PromedicusToolComboBoxModel(ProMedicusPreferencesPanel panel, List tools, final PromedicusTool selectedTool) {
		this.panel = panel;
		this.selectedTool = null;
		// Copied so that later changes to the caller's list do not alter the choices shown.
		this.tools = new ArrayList(tools);
		this.selectedTool = selectedTool;
	}
	
	@Override
	public Object getSelectedItem() {
		return selectedTool;
	}
	
	@Override
	public void setSelectedItem(Object item) {
		this.selectedTool = (PromedicusTool) item;
	}
	
	@Override
	public void addListDataListener(ListDataListener listener) {
		//Not Implemented
	}
	
	@Override
	public Object getElementAt(final int index) {
		return tools.get(index);
	}
	
	@Override
	public int getSize() {
		return tools.size();
	}
	
	@Override
	public void removeListDataListener(ListDataListener listener) {
		//Not Implemented
	}
}
