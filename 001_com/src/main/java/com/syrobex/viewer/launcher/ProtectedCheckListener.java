/*
 * Ties the bookmark dialog's custom-name editing to the checkbox state.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ProtectedCheckListener implements ItemListener {
    final BookmarkDialog dialog;

    ProtectedCheckListener(BookmarkDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;
        // On deselect, the name field's current text is kept in originalName before editing is
        // turned off.
        if (!selected) {
            dialog.originalName = dialog.nameField.getText();
        }
        dialog.setCustomNameEnabled(selected);
    }
}
