/*
 * Moves the selected server row down one place by swapping it with the next row, and moves the
 * selection along with it. Any cell edit in progress is committed first, so the pending value
 * lands in the entry being edited before the rows change places.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

class MoveDownListener implements ActionListener
{
    final JTable table;
    final DicomServerTableModel model;
    final AeTitleButtonPanel buttonPanel;

    MoveDownListener(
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

        // getSelectedRow returns the lowest selected index, so with several rows selected only
        // that one moves.
        int selectedRow = this.table.getSelectedRow();

        if (selectedRow < 0)
        {
            return;
        }

        if (this.model.getRowCount() == 0)
        {
            return;
        }

        // Make sure we can't move the last one down
        int newSelectedRow = Math.min(this.model.getRowCount() - 1, selectedRow + 1);

        DicomServerTableModel aeModel = (DicomServerTableModel) this.table.getModel();
        aeModel.swapRows(newSelectedRow, selectedRow);

        this.table.getSelectionModel().setSelectionInterval(newSelectedRow, newSelectedRow);
    }
}
