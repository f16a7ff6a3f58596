package Viewer.DicomPrint.PrinterEditor;

import Viewer.DicomPrint.PrinterEditor.PrinterEditor.PrinterEditorModel;

import com.syrobex.datamodels.ModelProperty;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

class AttributeTableModel extends AbstractTableModel {

    private static final String NOT_USED_TEXT = "Not Used";

    private final String[] columnNames = new String[] {"Parameter", "Default Value"};
    private final int defaultSortColumn = 1;
    private final PrinterEditorModel editorModel;
    /**
     * Kept in a field, as the row listeners are in rowListeners, so the weakly registered
     * listeners stay reachable for as long as this model does.
     */
    private final PropertyChangeListener attributesListener = new TableModelRefreshListener(this);
    /**
     * Built only in the constructor, so a later change to the map's key set does not add or drop
     * rows.
     */
    private final List rows;
    private final List rowListeners = new ArrayList();
    /**
     * Package-visible so TableModelRefreshListener can reset the selection to the first row.
     */
    JTable table;

    AttributeTableModel(JTable table, PrinterEditorModel editorModel) {
        this.table = table;
        this.editorModel = editorModel;
        Map attributes = this.editorModel.getAttributeMap();
        rows = new ArrayList(attributes.keySet());
        Collections.sort(rows, ModelProperty.createDescriptionComparator());
        this.editorModel.addWeakPropertyChangeListener(PrinterEditorModel.Attributes, attributesListener);
        rebuildRowListeners();
    }

    /**
     * Drops the held references to the old row listeners, then registers one listener per row
     * index on whichever attribute model the map now holds for that row's property.
     */
    final void rebuildRowListeners() {
        rowListeners.clear();
        Map attributeMap = editorModel.getAttributeMap();
        for (int i = 0; i < rows.size(); i++) {
            AttributeEditorModel attributeModel = (AttributeEditorModel) attributeMap.get(rows.get(i));
            PropertyChangeListener listener = new RowDefaultValueListener(this, i);
            attributeModel.addWeakPropertyChangeListener(AttributeEditorModel.DefaultValue, listener);
            rowListeners.add(listener);
        }
    }

    ModelProperty getRowProperty(int rowIndex) {
        return (ModelProperty) rows.get(rowIndex);
    }

    private void checkColumn(int columnIndex) {
        if (columnIndex < 0 || columnIndex > getColumnCount())
            throw new IllegalArgumentException("Column " + columnIndex + " is out of range");
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        checkColumn(columnIndex);
        return false;
    }

    public Class getColumnClass(int columnIndex) {
        checkColumn(columnIndex);
        return String.class;
    }

    /**
     * Column 0 gives the property description and column 1 gives the default value or
     * NOT_USED_TEXT; any other index that passes checkColumn yields null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        checkColumn(columnIndex);
        ModelProperty property = getRowProperty(rowIndex);
        AttributeEditorModel attribute = (AttributeEditorModel) editorModel.getAttributeMap().get(property);
        boolean used = attribute.isUsed();
        if (columnIndex == 0)
            return property.getDescription();
        if (columnIndex == 1)
            return used ? attribute.getDefaultValue() : NOT_USED_TEXT;
        return null;
    }

    public String getColumnName(int columnIndex) {
        checkColumn(columnIndex);
        return columnNames[columnIndex];
    }
}
