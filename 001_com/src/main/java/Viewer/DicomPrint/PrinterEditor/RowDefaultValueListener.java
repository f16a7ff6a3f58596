package Viewer.DicomPrint.PrinterEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Refreshes only the default value cell of one row when that default changes.
 */
class RowDefaultValueListener implements PropertyChangeListener {

    final AttributeTableModel tableModel;
    private final int rowIndex;

    RowDefaultValueListener(AttributeTableModel tableModel, int rowIndex) {
        this.tableModel = tableModel;
        this.rowIndex = rowIndex;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        tableModel.fireTableCellUpdated(rowIndex, 1);
    }
}
