/*
 * Sorts the results table by the clicked header column and keeps the user's selection on the same
 * data rows. The click's x position gives a view column, which is converted to a model column for
 * SortableTableModel. The selected rows are saved as row objects before the sort and mapped back
 * to their new indices afterwards. The owner's sortAscending flag is true only while one sort
 * runs.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.table.TableColumnModel;

/**
 * Listens for clicks on the headers and causes sorting based on that column. The sorting is handled by the table model.
 */
class ColumnSortMouseListener extends MouseAdapter
{
    ColumnSortMouseListener(final ResultsTable ju, final ResultsTable table)
    {
        super();
        this.owner = ju;
        this.table = table;
    }

    @Override
    public void mouseClicked(final MouseEvent e)
    {
        final int x = e.getX();
        final TableColumnModel model = table.getColumnModel();
        final int columnIndexOfView = model.getColumnIndexAtX(x);
        // Converting to the model index keeps the sort on the right column after the user has
        // dragged columns into another order.
        final int columnIndexOfModel = table.convertColumnIndexToModel(columnIndexOfView);

        final SortableTableModel tableModel = (SortableTableModel) table.getModel();

        // Rows are saved as objects, not indices, because the indices change once the model
        // reorders its rows.
        final List selectedRows = tableModel.getRows(table.getSelectedRows());

        owner.sortAscending = true;
        tableModel.sortByColumn(columnIndexOfModel);
        tableModel.fireTableDataChanged();

        table.refreshSortHeader();

        final int[] rowIndices = tableModel.getRowIndices(selectedRows);
        table.getSelectionModel().clearSelection();

        for (int i = 0; i < rowIndices.length; i++)
            table.getSelectionModel().addSelectionInterval(rowIndices[i], rowIndices[i]);

        owner.sortAscending = false;
    }

    private ResultsTable table;
    final ResultsTable owner;
}
