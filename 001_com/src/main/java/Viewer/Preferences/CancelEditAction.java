/*
 * Escape handler for the destination table. It first cancels a cell edit in progress, and only
 * when nothing is being edited does it cancel the enclosing preferences dialog.
 */
package Viewer.Preferences;

import MelvaVo.PreferencesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class CancelEditAction extends AbstractAction {

    final DicomPreferencePane pane;

    CancelEditAction(DicomPreferencePane pane) {
        this.pane = pane;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PreferencesDialog pd = (PreferencesDialog)SwingUtilities.getAncestorOfClass(PreferencesDialog.class, pane);
        // Outside a PreferencesDialog the key does nothing.
        if (pd == null) {
            return;
        }
        if (pane.destinationTable.isEditing()) {
            pane.destinationTable.getCellEditor().cancelCellEditing();
            return;
        }
        pd.cancel();
    }
}
