/*
 * Wraps a combo box of logical modalities. Selection changes pass through
 * ModalitySelectionListener, which updates selectedModality and informs an optional
 * ModalityChangeListener.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;

import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ModalitySelector {
	
	final JComboBox comboBox;
	/**
	 * Only ModalitySelectionListener assigns this, so it stays null until the combo box fires an
	 * action.
	 */
	LogicalModality selectedModality;
	
	ModalityChangeListener listener = null;
	

	public ModalitySelector(Set includedModalities) {
        // The listener is attached after the items are loaded. The first item, shown initially, is
        // therefore never reported, and selectedModality stays null until a later action.
        this.comboBox = new JComboBox(includedModalities.toArray());
        comboBox.addActionListener(createActionListener());
		if (includedModalities.size() == 1){ // no need to allow choice if there's only one on offer
			comboBox.setEnabled(false);
		}
	}
	
	public void setListener(ModalityChangeListener listener){
		this.listener = listener;
	}

	public JComponent getComponent(){
		return comboBox;
	}
	
	public void setSelectedModality(LogicalModality modality){
		comboBox.setSelectedItem(modality);
	}
	
	public LogicalModality getSelectedModality(){
		return selectedModality;
	}
	
	private ActionListener createActionListener(){
		return new ModalitySelectionListener(this);
	}
}
