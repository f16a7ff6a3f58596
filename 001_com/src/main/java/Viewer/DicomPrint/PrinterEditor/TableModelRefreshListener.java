package Viewer.DicomPrint.PrinterEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * When the attribute set changes, rebinds the row listeners, redraws the table and selects the
 * first row.
 */
class TableModelRefreshListener implements PropertyChangeListener {

    final AttributeTableModel tableModel;

    TableModelRefreshListener(AttributeTableModel tableModel) {
        this.tableModel = tableModel;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        tableModel.rebuildRowListeners();
        tableModel.fireTableDataChanged();
        tableModel.table.getSelectionModel().setSelectionInterval(0, 0);
    }
}
