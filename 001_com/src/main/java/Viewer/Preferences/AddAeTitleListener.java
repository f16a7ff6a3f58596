/*
 * Handles the Add button for the DICOM server table. It commits any edit in progress, then looks
 * for the first row whose AE title or hostname is blank. If there is none, it appends an empty
 * row. It then starts editing the first column of that row and selects the row. Reusing a
 * half-filled row means pressing Add repeatedly does not stack up empty entries.
 */
package Viewer.Preferences;

import com.syrobex.viewer.dicomstorage.AeInfo;

import StringUtilities.StringCheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

class AddAeTitleListener implements ActionListener
{
    final JTable table;
    final DicomServerTableModel model;
    final AeTitleButtonPanel buttonPanel;

    AddAeTitleListener(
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
        DicomServerTableModel aeModel = (DicomServerTableModel) table.getModel();
        // Rows are searched through the table's model, while new rows are added through the model
        // field.
        int incompleteRow = this.findIncompleteRow(aeModel);

        if (incompleteRow == -1)
        {
            // The new row's index is the row count before appending, so it is read before
            // addEmptyRow; with 3 rows the new row gets index 3.
            incompleteRow = this.table.getRowCount();
            this.model.addEmptyRow();
        }

        // Start editing the incomplete or newly added row.
        this.table.requestFocusInWindow();
        this.table.editCellAt(incompleteRow, 0);
        this.table.setRowSelectionInterval(incompleteRow, incompleteRow);
        this.table.setColumnSelectionInterval(0, 0);
    }

    /**
     *  Returns the first row with a blank AE title or hostname, or -1 if there is none.
     */
    private int findIncompleteRow(final DicomServerTableModel aeModel)
    {
        // The description is not checked, so a row with a blank description but both title and
        // hostname filled counts as complete.
        for (int row = 0; row < aeModel.getRowCount(); row++)
        {
            AeInfo ai = aeModel.getServer(row);
            if (StringCheck.isStringBlank(ai.getAeTitle()) || StringCheck.isStringBlank(ai.getHostname()))
            {
                return row;
            }
        }

        return -1;
    }
}
