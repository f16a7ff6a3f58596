/*
 * Reacts to a change of combo selection by clearing the preview callback. When something is
 * selected, it first logs the chronology tag of the selected prior item.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.logging.DebugManager;

import javax.swing.JComboBox;

final class PriorComboUpdater implements ComboSelectionListener {
    final ProtocolPreviewListener callback;

    PriorComboUpdater(ProtocolPreviewListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSelectionChanged(JComboBox newlySelectedCombo) {
        Object selection = newlySelectedCombo.getModel().getSelectedItem();
        if (selection != null) {
            // The model is assumed to hold only PriorItem entries; any other type fails the cast.
            PriorItem item = (PriorItem) selection;
            DebugManager.getDefault().printDebug(
                    "Update relevant priors of comparison control " + item.getComparison().getTag());
        }

        // Runs whether or not there is a selection, so a cleared combo also clears the preview.
        callback.clear();
    }
}
