package com.syrobex.viewer.im;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

class PresenceCellRenderer implements ListCellRenderer {

	final ListCellRenderer delegate;
	final PresenceComboBox owner;

	PresenceCellRenderer(PresenceComboBox owner, ListCellRenderer delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel delegateComp = (JLabel)delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        delegateComp.setText(owner.getPresenceText(index, value));
        delegateComp.setIcon(owner.getPresenceIcon(index, value));
        
        Insets insets = delegateComp.getInsets();
		delegateComp.setBorder(new EmptyBorder(insets.top, insets.left, insets.bottom, 10));
		
        return delegateComp;
	}

}
