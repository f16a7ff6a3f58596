package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ListCellRenderer;

class PresenceComboBox extends BorderlessComboBox {
	
	private final String defaultText;

	public PresenceComboBox(String title, DefaultComboBoxModel model) {
		super(model);
		
		setRenderer(wrapRenderer(super.getRenderer()));
		defaultText = title;
	}

	RosterPresence setupComponents() {
		return (RosterPresence)getSelectedItem();
	}

    private ListCellRenderer wrapRenderer(final ListCellRenderer cellRenderer) {
        return new PresenceCellRenderer(this, cellRenderer);
    }

	final Icon getPresenceIcon(int index, Object value) {
        RosterPresence selected = setupComponents();
        RosterPresence presence = (RosterPresence) value;
        return RosterUtilities.getPresenceIcon(index == -1 ? selected : presence);
	}

	final String getPresenceText(int index, Object value) {
        RosterPresence presence = (RosterPresence) value;
        return index == -1 ? defaultText : RosterUtilities.getPresenceText(presence);
	}
	
}
