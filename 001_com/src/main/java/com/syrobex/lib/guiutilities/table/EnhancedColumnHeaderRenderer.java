package com.syrobex.lib.guiutilities.table;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.JTableHeader;

import org.jdesktop.swingx.border.IconBorder;
import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.table.ColumnHeaderRenderer;

/**
 * This column header renderer implements a special tweak in the way the 'Sort' icon is
 * drawn in the table header. If an JXTable has Nth levels of sorting (N > 1), then
 * even secondary and tertiary column's are considered as 'Sorted' columns (so showing Up/Down
 * icons). This implementation fixes that detail.
 */
public class EnhancedColumnHeaderRenderer extends ColumnHeaderRenderer {

    /**
     * Top alignment keeps header text and icon at the top when headers differ in height.
     */
    public EnhancedColumnHeaderRenderer(JTableHeader table) {
        super(table);
        this.setVerticalAlignment(SwingConstants.TOP);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean selected, boolean focused, int row, int column) {
        Component result = super.getTableCellRendererComponent(table, value,
                selected, focused, row, column);
        // Assumes the renderer is installed only on EnhancedJXTable headers and returns a
        // JComponent; otherwise the casts throw ClassCastException.
        tweakSortIcon((EnhancedJXTable)table, (JComponent) result, column);

        return result;
    }

    /**
     * Removes the icon only when this column is not the primary sort column and the border is a
     * CompoundBorder whose inside border is an IconBorder.
     */
    private static void tweakSortIcon(EnhancedJXTable table, JComponent rendererComponent, int columnIndex) {
        Border iconBorder = rendererComponent.getBorder();
        if (SortOrder.UNSORTED == getPrimarySortOrder(table, columnIndex)
                && iconBorder instanceof CompoundBorder) {
            CompoundBorder compoundBorder = (CompoundBorder) iconBorder;
            if (compoundBorder.getInsideBorder() instanceof IconBorder) {
                ((IconBorder) compoundBorder.getInsideBorder()).setIcon(null);
            }
        }
    }

    /**
     * Only the first sort key counts; the view column index is converted to a model index because
     * sort keys use model indexes.
     */
    public static SortOrder getPrimarySortOrder(EnhancedJXTable table, int columnIndex) {
        List sortKeys = table.getSortController().getSortKeys();
        if (sortKeys.isEmpty()) {
            return SortOrder.UNSORTED;
        }
        SortKey primarySortKey = (SortKey) sortKeys.get(0);
        if (primarySortKey.getColumn() != table.convertColumnIndexToModel(columnIndex)) {
            return SortOrder.UNSORTED;
        }
        return primarySortKey.getSortOrder();
    }
}
