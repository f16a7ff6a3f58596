package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid filled row by row, like GridLayout, but each column is as wide as its widest component
 * and each row as high as its highest, instead of all cells being the same size. More components
 * than rows x columns add rows.
 */
public class GridLayoutPlus implements LayoutManager {

    private static final int GAP = 5;

    private final int mRows;

    private final int mColumns;

    public GridLayoutPlus(int rows, int columns) {
        mRows = rows;
        mColumns = columns;
    }

    private int rowCount(Container parent) {
        return Math.max(mRows, (parent.getComponentCount() + mColumns - 1) / mColumns);
    }

    private int[] columnWidths(Container parent) {
        int[] widths = new int[mColumns];
        for (int i = 0; i < parent.getComponentCount(); i++) {
            widths[i % mColumns] = Math.max(widths[i % mColumns], parent.getComponent(i).getPreferredSize().width);
        }
        return widths;
    }

    private int[] rowHeights(Container parent) {
        int[] heights = new int[rowCount(parent)];
        for (int i = 0; i < parent.getComponentCount(); i++) {
            heights[i / mColumns] = Math.max(heights[i / mColumns], parent.getComponent(i).getPreferredSize().height);
        }
        return heights;
    }

    private static int total(int[] sizes) {
        int total = 0;
        for (int size : sizes) {
            total += size;
        }
        return total + GAP * Math.max(0, sizes.length - 1);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + total(columnWidths(parent)) + insets.right,
            insets.top + total(rowHeights(parent)) + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int[] widths = columnWidths(parent);
        int[] heights = rowHeights(parent);
        int y = insets.top;
        for (int row = 0; row < heights.length; row++) {
            int x = insets.left;
            for (int column = 0; column < mColumns; column++) {
                int index = row * mColumns + column;
                if (index < parent.getComponentCount()) {
                    parent.getComponent(index).setBounds(x, y, widths[column], heights[row]);
                }
                x += widths[column] + GAP;
            }
            y += heights[row] + GAP;
        }
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
        // Cells follow the order of the container's components; nothing to record.
    }

    @Override
    public void removeLayoutComponent(Component component) {
        // Cells follow the order of the container's components; nothing to record.
    }
}
