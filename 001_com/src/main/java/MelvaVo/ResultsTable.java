/*
 * A results table that shows a SortableTableModel and supports multi-row selection. Clicking a
 * header is handled by ColumnSortMouseListener, and refreshSortHeader then shows an arrow on the
 * sorted column. getSelectedItems turns the highlighted rows into a SeriesSelection taken from the
 * model.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SeriesSelection;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Application's implementation of JTable.
 */
public class ResultsTable extends JTable {

    boolean sortAscending;
    private TableHeaderCellRenderer headerRenderer;
    private IconTableCellRenderer cellRenderer;
    private JPopupMenu popupMenu;

    public ResultsTable(SortableTableModel model, JPopupMenu popupMenu) {
        super(model);

        this.popupMenu = popupMenu;
        // One header renderer and one cell renderer are shared by all columns.
        headerRenderer = new TableHeaderCellRenderer(this);
        cellRenderer = new IconTableCellRenderer(this);

        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getTableHeader().addMouseListener(new ColumnSortMouseListener(this, this));

        int colCount = getModel().getColumnCount();
        for (int i = 0; i < colCount; i++) {
            getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
            getColumnModel().getColumn(i).setCellRenderer(cellRenderer);
            // Each column's starting width comes from the model, by column index.
            getColumnModel().getColumn(i).setPreferredWidth(model.getColumnWidth(i));
        }

        // Columns cannot be reordered, so view column i stays model column i. refreshSortHeader
        // depends on this when it compares i with the model's sort column index.
        getTableHeader().setReorderingAllowed(false);
        this.setColumnSelectionAllowed(false);
        this.setRowSelectionAllowed(true);
    }

    /**
     * Add an appropriate arrow icon to help the user relate a columns sort
     * status.
     */
    public void refreshSortHeader() {
        TableColumnModel tcm = getColumnModel();
        SortableTableModel stm = (SortableTableModel) getModel();
        int colIndex = stm.getSortColumnIndex();

        int colCount = tcm.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            TableColumn column = tcm.getColumn(i);
            Object headerValue;
            // Only the sorted column gets a header value with an icon: up.gif when ascending,
            // down.gif when descending. Every other column goes back to its plain name, which
            // clears any arrow left from an earlier sort.
            if (colIndex == i) {
                headerValue = new ColumnHeaderValue(this, stm.getColumnName(i), sortIcon(stm.isSortAscending()));
            } else {
                headerValue = stm.getColumnName(i);
            }
            column.setHeaderValue(headerValue);
        }
        // Forces the header to redraw with the new values.
        this.getTableHeader().resizeAndRepaint();
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    /**
     * Return the up or down arrow icon for the sort direction.
     */
    private Icon sortIcon(boolean ascending) {
        if (ascending) {
            return IconLoader.loadIcon("up.gif");
        } else {
            return IconLoader.loadIcon("down.gif");
        }
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Return the list of items (studies or series, depending on
     *  the level of the tree) that have been selected (highlighted)
     *  by the user.
     */
    public SeriesSelection getSelectedItems() {
        SortableTableModel tm = (SortableTableModel) this.getModel();
        // The selected row indices are given to the model's getRows, which returns the matching
        // records.
        return new SeriesSelection(tm.getRows(this.getSelectedRows()));
    }
}
