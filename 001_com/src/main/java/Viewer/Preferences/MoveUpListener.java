/*
 * Moves the selected server row up one place by swapping it with the row above, and moves the
 * selection along with it. Any cell edit in progress is committed first so the pending value stays
 * with its entry.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

class MoveUpListener implements ActionListener
{
    final JTable table;
    final DicomServerTableModel model;
    final AeTitleButtonPanel buttonPanel;

    MoveUpListener(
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
        DicomPreferencePane.stopEditing(this.table);

        // With several rows selected, only the lowest selected index is moved.
        int selectedRow = this.table.getSelectedRow();

        if (selectedRow < 0)
        {
            return;
        }

        if (model.getRowCount() == 0)
        {
            return;
        }

        // Make sure we can't move the first one up...
        int newSelectedRow = Math.max(0, selectedRow - 1);

        DicomServerTableModel tableModel = (DicomServerTableModel) this.table.getModel();
        tableModel.swapRows(newSelectedRow, selectedRow);

        this.table.getSelectionModel().setSelectionInterval(newSelectedRow, newSelectedRow);
    }
}
