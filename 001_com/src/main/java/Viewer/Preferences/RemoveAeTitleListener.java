/*
 * Deletes every selected server row. It then selects the row that now sits at the lowest removed
 * index, or the last row if that index is past the end. An active cell edit is committed or
 * cancelled before any rows disappear.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

class RemoveAeTitleListener implements ActionListener
{
    final JTable table;
    final DicomServerTableModel model;
    final AeTitleButtonPanel buttonPanel;

    RemoveAeTitleListener(
        final AeTitleButtonPanel buttonPanel,
        final JTable table,
        final DicomServerTableModel model)
    {
        this.buttonPanel = buttonPanel;
        this.table = table;
        this.model = model;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        int[] toRemove = this.table.getSelectedRows();

        if (toRemove.length == 0)
        {
            return;
        }

        // When stopEditing returns false and an editor is still active, the edit is cancelled so
        // no editor stays open over a row that is about to be removed.
        if (!DicomPreferencePane.stopEditing(this.table) && this.table.getCellEditor() != null)
        {
            this.table.getCellEditor().cancelCellEditing();
        }

        this.model.removeRows(toRemove);

        if (model.getRowCount() == 0)
        {
            return;
        }

        // removeRows sorted toRemove in place, so toRemove[0] is the lowest removed index.
        // Removing {1, 3} from 5 rows selects min(2, 1) = 1; removing {3, 4} selects min(2, 3) =
        // 2.
        final int indexToSelect = Math.min(model.getRowCount() - 1, toRemove[0]);

        this.table.getSelectionModel().setSelectionInterval(indexToSelect, indexToSelect);
    }
}
