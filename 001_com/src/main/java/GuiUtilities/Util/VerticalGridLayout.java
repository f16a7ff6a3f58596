package GuiUtilities.Util;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A GridLayout that fills each column from top to bottom before the next column, instead of row
 * by row. With 0 rows the row count follows from the component count and the columns.
 */
public class VerticalGridLayout extends GridLayout {

    private static final long serialVersionUID = 1L;

    public VerticalGridLayout(int rows, int columns) {
        super(rows, columns);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int count = parent.getComponentCount();
            if (count == 0) {
                return;
            }
            int rows = getRows();
            int columns = getColumns();
            if (rows > 0) {
                columns = (count + rows - 1) / rows;
            } else {
                rows = (count + columns - 1) / columns;
            }
            Insets insets = parent.getInsets();
            int width = (parent.getWidth() - insets.left - insets.right - (columns - 1) * getHgap()) / columns;
            int height = (parent.getHeight() - insets.top - insets.bottom - (rows - 1) * getVgap()) / rows;
            for (int i = 0; i < count; i++) {
                int column = i / rows;
                int row = i % rows;
                parent.getComponent(i).setBounds(insets.left + column * (width + getHgap()), insets.top + row * (height + getVgap()),
                    width, height);
            }
        }
    }
}
