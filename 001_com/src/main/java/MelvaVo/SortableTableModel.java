package MelvaVo;

import com.syrobex.table.lib.TableColumnProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * <p>
 * A simple table model. It supports multi-column sorting and mapping domain objects
 * onto table rows.
 * </p>
 * 
 */
// Note with respect to JTable (and presumably its models as well) rows are indexed from front (top)
// to back (bottom), starting with 0
abstract class SortableTableModel extends DefaultTableModel {

    /*
     * This should be a List of objects implementing AttributeRecord.
     */
    protected List rows;

    // maps the column numbers to attribute keys
    private List columnKeys;

    // maps the column numbers to the column header name
    private List columnFieldNames;

    // maps the column number to the width in pixels
    private List columnWidths;

    // current sort
    protected String sortField;

    protected String lastSortField;

    protected String olderSortField;

    protected boolean sortAscending = false;

    protected boolean lastSortAscending = false;

    protected boolean olderSortAscending = false;

    /**
     * 
     * @param rows
     *            the List of AttributeRecord objects representing the result set.
     * @param columnProperties
     *            map onto TableColumnProperties that provide each column's attribute key,
     *            header name and width
     */
    public SortableTableModel(List rows, Map columnProperties) {
        // The base model is sized once here; rows and columns are then served from the lists
        // below, not from the superclass storage.
        super(rows.size(), columnProperties.size());
        this.rows = rows;

        columnKeys = new ArrayList();
        columnFieldNames = new ArrayList();
        columnWidths = new ArrayList();

        // Column order follows the map's iteration order, so pass an ordered map such as
        // LinkedHashMap to keep columns stable.
        for (Iterator i = columnProperties.keySet().iterator(); i.hasNext();) {
            TableColumnProperties tableColumnProperties = (TableColumnProperties) columnProperties
                    .get(i.next());
            columnKeys.add(tableColumnProperties.getKey());
            columnFieldNames.add(tableColumnProperties.getFieldName());
            columnWidths.add(new Integer(tableColumnProperties.getColumnWidth()));
        }
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public Object getValueAt(int row, int col) {
        String columnKey = getColumnKey(col);
        AttributeRecord rider = (AttributeRecord) rows.get(row);
        return rider.getAttribute(columnKey);
    }

    public String getColumnName(int index) {
        return (String) columnFieldNames.get(index);
    }

    public String getColumnKey(int index) {
        return (String) columnKeys.get(index);
    }

    public int getColumnWidth(int index) {
        return ((Integer) columnWidths.get(index)).intValue();
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // Guards against a null list, but the other methods still dereference rows directly.
        return rows == null ? 0 : rows.size();
    }

    /**
     * Clear any existing rows from the table.
     */
    public void clearRows() {
        rows.clear();
    }

    /**
     * Three-key sort: current field, then the previous one, then the one before, each with its own
     * direction.
     */
    protected void sortRows() {
        // The first sort falls back to the subclass default order.
        if (sortField == null) {
            initSortOrder();
        }

        // A TreeSet drops rows that the comparator ranks as equal, so equal keys on all three
        // fields collapse to one row.
        Set sortedSet = new TreeSet(new SeriesComparator(sortField, sortAscending, lastSortField,
                lastSortAscending, olderSortField, olderSortAscending));
        sortedSet.addAll(rows);
        rows.clear();
        rows.addAll(sortedSet);
    }

    /**
     * Sort the stored results based on the given column index
     * 
     * @param columnIndex
     */
    public void sortByColumn(int columnIndex) {
        String key = getColumnKey(columnIndex);
        // Clicking the same column flips its direction; a new column becomes primary and
        // ascending, and the old keys move down one place.
        updateSortState(key);
        Set sortedTreeSet = new TreeSet(new SeriesComparator(sortField, sortAscending,
                lastSortField, lastSortAscending, olderSortField, olderSortAscending));
        sortedTreeSet.addAll(rows);
        rows.clear();
        rows.addAll(sortedTreeSet);
    }

    public List getRows(int[] rowIndices) {
        List rowList = new ArrayList();
        for (int i = 0; i < rowIndices.length; i++) {
            rowList.add(rows.get(rowIndices[i]));
        }
        return rowList;
    }

    public int[] getRowIndices(List rows) {
        int[] indices = new int[rows.size()];
        Iterator iterator = rows.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Object rowObject = iterator.next();
            // Uses equals through indexOf; rows not found give -1, which selectRows skips.
            indices[count++] = this.rows.indexOf(rowObject);
        }
        return indices;
    }

    private void updateSortState(String fieldName) {
        if (this.sortField == null) {
            this.sortField = fieldName;
            sortAscending = true;
        }

        else if (fieldName.equals(this.sortField)) {
            sortAscending = !sortAscending;
        }

        else {
            // Shift order matters: older takes last before last takes current, or the middle key
            // would be lost.
            olderSortField = lastSortField;
            lastSortField = this.sortField;
            olderSortAscending = lastSortAscending;
            lastSortAscending = this.sortAscending;
            this.sortField = fieldName;
            sortAscending = true;
        }
    }

    // implement initSortOrder per subclass
    protected abstract void initSortOrder();

    public boolean isSortAscending() {
        return sortAscending;
    }

    public int getSortColumnIndex() {
        return columnKeys.indexOf(sortField);
    }

    public void refreshColumn(int col) {
        for (int i = 0; i < getRowCount(); i++) {
            this.fireTableCellUpdated(i, col);
        }
    }

    public int getColumnIndex(String key) {
        return columnKeys.indexOf(key);
    }

    /**
     * The column lists are rebuilt but the superclass column count is not, and rows are re-sorted
     * afterwards.
     */
    public void setData(List data, Map cols) {
        rows.clear();
        rows.addAll(data);

        columnKeys.clear();
        columnFieldNames.clear();
        columnWidths.clear();

        for (Iterator iterator = cols.keySet().iterator(); iterator.hasNext();) {
            TableColumnProperties props = (TableColumnProperties) cols.get(iterator.next());
            columnKeys.add(props.getKey());
            columnFieldNames.add(props.getFieldName());
            columnWidths.add(new Integer(props.getColumnWidth()));
        }
        sortRows();
    }

    public void selectRows(ListSelectionModel rowSelectionModel, List selectedRows) {
        rowSelectionModel.clearSelection();
        int[] selectedRowIndices = getRowIndices(selectedRows);
        for (int i = 0; i < selectedRowIndices.length; i++) {
            if (selectedRowIndices[i] != -1)
                rowSelectionModel.addSelectionInterval(selectedRowIndices[i],
                        selectedRowIndices[i]);
        }
    }
}
