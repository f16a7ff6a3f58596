/*
 * Drives a TableSorter over a four-row model and checks which model row each view row maps to
 * after ascending, descending and unsorted status changes, after a row is added to the model, and
 * after a click on a SortableTable header. Each test builds its own model through createModel, so
 * the tests share no state.
 */
package GuiUtilities.Table;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * Sorting a table model through the sorter the sortable tables wrap their models in.
 */
public class TableSorterTest {

    private static DefaultTableModel createModel() {
        // Model rows are 0 {b, 2}, 1 {null, 3}, 2 {a, 1} and 3 {b, 0}; the two "b" rows and the
        // null let the tests see where nulls go and how equal keys are ordered.
        return new DefaultTableModel(new Object[][] {{"b", 2}, {null, 3}, {"a", 1}, {"b", 0}}, new Object[] {"Name", "Count"});
    }

    @Test
    public void sortsAscendingWithNullsFirstAndKeepsModelOrderAmongEquals() {
        TableSorter sorter = new TableSorter(createModel());
        sorter.setSortingStatus(0, TableSorter.ASCENDING);

        // Ascending on column 0 gives model rows 1, 2, 0, 3: null first, then "a", then both "b"
        // rows in model order, which the counts 2 and 0 read from column 1 confirm.
        assertEquals(null, sorter.getValueAt(0, 0));
        assertEquals("a", sorter.getValueAt(1, 0));
        assertEquals(Integer.valueOf(2), sorter.getValueAt(2, 1));
        assertEquals(Integer.valueOf(0), sorter.getValueAt(3, 1));
        assertEquals(3, sorter.modelIndex(3));
    }

    @Test
    public void descendingAndUnsortedViewsFollowTheStatus() {
        TableSorter sorter = new TableSorter(createModel());
        // Descending on the counts 2, 3, 1, 0 orders model rows 1, 0, 2, 3.
        sorter.setSortingStatus(1, TableSorter.DESCENDING);
        assertEquals(1, sorter.modelIndex(0));
        assertEquals(3, sorter.modelIndex(3));

        sorter.setSortingStatus(1, TableSorter.NOT_SORTED);
        // NOT_SORTED maps each view row back to the same model row.
        assertEquals(2, sorter.modelIndex(2));
    }

    @Test
    public void followsChangesOfTheModelAndTellsListeners() {
        DefaultTableModel model = createModel();
        TableSorter sorter = new TableSorter(model);
        // An array lets the anonymous listener hand back the column and direction it receives.
        final int[] changed = new int[2];
        sorter.addSortingStatusChangeListener(new TableSorter.SortingStatusChangeListener() {
            @Override
            public void sortingStatusChanged(int column, int direction) {
                changed[0] = column;
                changed[1] = direction;
            }
        });
        sorter.setSortingStatus(1, TableSorter.ASCENDING);
        assertEquals(1, changed[0]);
        assertEquals(TableSorter.ASCENDING, changed[1]);

        // The new row lands at model index 4, and its count of -1 is the smallest, so the
        // ascending view puts it first.
        model.addRow(new Object[] {"c", -1});
        assertEquals("c", sorter.getValueAt(0, 0));
        sorter.setValueAt("z", 0, 0);
        // A write through view row 0 goes to the model row it maps to, here 4.
        assertEquals("z", model.getValueAt(4, 0));
    }

    /** JTable's constructor sets the model before the header exists; a click on the header then sorts. */
    @Test
    public void sortableTableSortsOnAClickOfItsHeader() {
        SortableTable table = new SortableTable(createModel());
        // The click at (1, 1) falls inside the first column's header, so column 0 is the one
        // sorted.
        table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));

        assertEquals(TableSorter.ASCENDING, ((TableSorter) table.getModel()).getSortingStatus(0));
    }
}
