/*
 * Presents a wrapped table model with its rows reordered by one column, through a view-to-model
 * index array that is built only when a row is next read. Two things drop that array: any change
 * event from the wrapped model, and a new sorting status, whether set by a caller or by a header
 * click. Each also tells this model's own listeners, so the JTable reads the rows again and the
 * array is rebuilt in the new order. Cell reads, writes and editability go through modelIndex,
 * while row count, column names and column classes pass straight to the wrapped model.
 */
package GuiUtilities.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A view of a table model sorted on one column. The sorting status of a column is ASCENDING (1),
 * DESCENDING (-1) or NOT_SORTED (0); a click on the header cycles the clicked column through
 * ascending, descending and not sorted. Rows keep their model order among equal values.
 */
public class TableSorter extends AbstractTableModel {

    public static final int DESCENDING = -1;

    public static final int NOT_SORTED = 0;

    public static final int ASCENDING = 1;

    /**
     * Told whenever the sorted column or its direction changes.
     */
    public interface SortingStatusChangeListener {

        void sortingStatusChanged(int column, int columnSortDirection);
    }

    private TableModel mTableModel;

    /**
     * -1 means no column is sorted; setSortingStatus puts it back to -1 whenever the status is
     * NOT_SORTED, so getSortingStatus then reports NOT_SORTED for every column.
     */
    private int mSortColumn = -1;

    private int mDirection = NOT_SORTED;

    /**
     * View row i shows model row mViewToModel[i]; null means stale, and getViewToModel builds a
     * fresh array on the next row access.
     */
    private Integer[] mViewToModel;

    private final List<SortingStatusChangeListener> mListeners = new ArrayList<SortingStatusChangeListener>();

    private final TableModelListener mModelListener = new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent event) {
            // The old array may be sized for the old row count, so it must be dropped before the
            // events below make the table read rows again.
            mViewToModel = null;
            // A HEADER_ROW event means the columns changed and is passed on as a structure change;
            // any other event becomes a full data change, because an edited value can move its row
            // anywhere in the sorted order.
            if (event.getFirstRow() == TableModelEvent.HEADER_ROW) {
                fireTableStructureChanged();
            } else {
                fireTableDataChanged();
            }
        }
    };

    private JTableHeader mTableHeader;

    private final MouseAdapter mHeaderListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent event) {
            int viewColumn = mTableHeader.columnAtPoint(event.getPoint());
            // columnAtPoint gives -1 when the click is outside every column; without a table there
            // is no way to convert the column index.
            if (viewColumn < 0 || mTableHeader.getTable() == null) {
                return;
            }
            // The header reports columns in view order, which differs from model order once
            // columns are dragged; the sort keys on the model column.
            int column = mTableHeader.getTable().convertColumnIndexToModel(viewColumn);
            int status = getSortingStatus(column);
            // A second click on the same column goes ASCENDING to DESCENDING, a third back to
            // NOT_SORTED; a click on any other column starts it at ASCENDING, since
            // getSortingStatus reports NOT_SORTED for every column but mSortColumn.
            setSortingStatus(column, status == NOT_SORTED ? ASCENDING : (status == ASCENDING ? DESCENDING : NOT_SORTED));
        }
    };

    public TableSorter(TableModel tableModel) {
        setTableModel(tableModel);
    }

    public TableModel getTableModel() {
        return mTableModel;
    }

    /**
     * The listener moves from the old model to the new one, so events from the old model no longer
     * clear the index array.
     */
    public void setTableModel(TableModel tableModel) {
        if (mTableModel != null) {
            mTableModel.removeTableModelListener(mModelListener);
        }
        mTableModel = tableModel;
        mTableModel.addTableModelListener(mModelListener);
        mViewToModel = null;
        fireTableStructureChanged();
    }

    /**
     * Sorts the header's table by the clicked column. The sorter listens to one header at a time;
     * null (a table that has no header yet, as while JTable's constructor sets its model) means none.
     */
    public void setTableHeader(JTableHeader header) {
        if (mTableHeader != null) {
            mTableHeader.removeMouseListener(mHeaderListener);
        }
        mTableHeader = header;
        if (header != null) {
            header.addMouseListener(mHeaderListener);
        }
    }

    public int getSortingStatus(int column) {
        return column == mSortColumn ? mDirection : NOT_SORTED;
    }

    public void setSortingStatus(int column, int status) {
        // Only one column is sorted at a time, so setting a status replaces any earlier column;
        // the status is stored as a multiplier for comparisons.
        mSortColumn = status == NOT_SORTED ? -1 : column;
        mDirection = status;
        mViewToModel = null;
        fireTableDataChanged();
        // The loop runs over a copy, so a listener that adds another listener while being told
        // does not break the iteration.
        for (SortingStatusChangeListener listener : new ArrayList<SortingStatusChangeListener>(mListeners)) {
            listener.sortingStatusChanged(column, status);
        }
    }

    public void addSortingStatusChangeListener(SortingStatusChangeListener listener) {
        mListeners.add(listener);
    }

    private Integer[] getViewToModel() {
        if (mViewToModel == null) {
            Integer[] rows = new Integer[mTableModel.getRowCount()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = Integer.valueOf(i);
            }
            // A sort column past the current column count, possible after the model's columns
            // changed, leaves the rows in model order instead of failing in getValueAt.
            if (mSortColumn >= 0 && mSortColumn < mTableModel.getColumnCount()) {
                // Arrays.sort on objects is stable, so rows with equal values keep model order in
                // both directions. Multiplying by mDirection flips every result for DESCENDING:
                // values 3, 1, 2 in model rows 0, 1, 2 give view order [1, 2, 0] ascending and [0,
                // 2, 1] descending.
                Arrays.sort(rows, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer left, Integer right) {
                        return mDirection * compareValues(mTableModel.getValueAt(left.intValue(), mSortColumn),
                            mTableModel.getValueAt(right.intValue(), mSortColumn));
                    }
                });
            }
            mViewToModel = rows;
        }
        return mViewToModel;
    }

    /**
     * Nulls first; values of one comparable class by their order; others by their text.
     */
    static int compareValues(Object left, Object right) {
        if (left == null || right == null) {
            // A null sorts before any value and two nulls are equal; under DESCENDING the nulls
            // therefore end up last.
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        // The natural order is used only when right is of left's class or a subclass of it; an
        // Integer 10 against a String "9" falls through to text, where "10" sorts before "9".
        if (left instanceof Comparable && left.getClass().isInstance(right)) {
            return ((Comparable) left).compareTo(right);
        }
        return left.toString().compareTo(right.toString());
    }

    /**
     * The model row shown at a view row.
     */
    public int modelIndex(int viewIndex) {
        // The array is rebuilt here if stale, so a view row beyond the row count it was built with
        // throws ArrayIndexOutOfBoundsException.
        return getViewToModel()[viewIndex].intValue();
    }

    @Override
    public int getRowCount() {
        return mTableModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return mTableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return mTableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return mTableModel.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return mTableModel.isCellEditable(modelIndex(row), column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return mTableModel.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        mTableModel.setValueAt(value, modelIndex(row), column);
    }
}
