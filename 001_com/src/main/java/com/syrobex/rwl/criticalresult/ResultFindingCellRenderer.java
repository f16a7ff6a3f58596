/*
 * Renders entries of a findings list: strings as text, separator components as themselves, and
 * findings by their English label with their default level's English label as tooltip.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultFinding;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

public class ResultFindingCellRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(final JList list,
			Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		// The superclass call applies colours and a default text from the value first; a disabled
		// list keeps that default.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		if (!list.isEnabled()) {
			return this;
		}
		// Clears the tooltip left over from the previous cell, since one renderer instance serves
		// every cell.
		setToolTipText("");  
		if (value instanceof String) {
        	setText(value.toString());
        } else if (value instanceof JSeparator) {
        	// Returning the separator itself draws a divider in place of a text cell.
        	return (JSeparator) value;
        } else if (value instanceof ResultFinding) {
        	ResultFinding resultFinding = (ResultFinding) value;
     
        	setText(resultFinding.getLabel(ResultFieldLabel.Language.ENGLISH).getText());
        	setToolTipText(resultFinding.getDefaultLevel().getLabel(ResultFieldLabel.Language.ENGLISH).getText());
        }     
        
		return this;
	}
}
