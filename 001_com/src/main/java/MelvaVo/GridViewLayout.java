/*
 * A grid layout whose preferred size comes from its largest child rather than from the grid; the
 * actual laying out is inherited from the grid layout manager built around the given grid.
 */
package MelvaVo;

import Viewer.Layout.Grid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class GridViewLayout extends Viewer.Layout.GridLayoutManager
{

    public GridViewLayout(Grid grid)
    {
        super(grid);
    }

    // Preferred size is the largest preferred width and height among the children
    @Override
    public Dimension preferredLayoutSize(final Container container)
    {
        // Children preferring 100x50 and 80x120 give 100x120, and an empty container gives 0x0.
        int maxWidth = 0, maxHeight = 0;
        
        for (final Component component : container.getComponents())
        {
            maxWidth = Math.max(maxWidth, component.getPreferredSize().width);
            maxHeight = Math.max(maxHeight, component.getPreferredSize().height);
        }
        
        return new Dimension(maxWidth, maxHeight);
    }

}
