/*
 * Keeps a panel filled with one component per leaf of a grid, using a 1x1 grid in single view and
 * otherwise one chosen from the panel's shape. Listeners registered in the constructor call
 * refresh on show, resize, move, ancestor move and hierarchy change, and refresh does nothing
 * while the panel is not showing. Children are fetched from and returned to the content holder by
 * index, in leaf order.
 */
package MelvaVo;

import Viewer.Layout.Grid;

import java.awt.LayoutManager;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GridViewManager
{
	public GridViewManager(ComponentHolder contentFactory)
    {
		this.contentFactory = contentFactory;

        resizeListener = createResizeListener();
        container.addComponentListener(resizeListener);

        boundsListener = createBoundsListener();
        container.addHierarchyBoundsListener(boundsListener);

        hierarchyListener = createHierarchyListener();
        container.addHierarchyListener(hierarchyListener);
    }

	public void setSingleView(boolean singleView)
	{
		if (this.singleView != singleView)
		{
			this.singleView = singleView;
			refresh();
		}
	}

	public JComponent getComponent()
    {
        return container;
    }

	private ComponentListener createResizeListener()
	{
		return new GridResizeListener(this);
    }

	private HierarchyBoundsListener createBoundsListener()
	{
		return new GridBoundsListener(this);
    }

	private HierarchyListener createHierarchyListener()
	{
		return new GridHierarchyListener(this);
    }

	final void refresh()
	{
		if (!container.isShowing())
		{
			return;
	    }

		Grid grid = null;
		if (singleView)
		{
			grid = new Grid(1, 1);
		}
		else
		{
			grid = Viewer.Gui.ViewingArea.SeriesListHelper.gridForComponentRatio(container, 0.0);
		}

		applyGrid(grid);
    }

    private void applyGrid(Grid newGrid)
    {
        // Must be read before setLayout below, or it would already return the new grid and the
        // counts would match.
        Grid curGrid = currentGrid();

        if (newGrid.equals(curGrid))
        {
            return;
        }
        
        container.setLayout(new GridViewLayout(newGrid));

        int curComponentCount = curGrid == null ? 0 : curGrid.leafCount();
        int newComponentCount = newGrid.leafCount();

        // Shrinking from 4 leaves to 2 hands children 3 then 2 back, highest first so lower
        // indices stay valid; growing from 2 to 6 requests components 2 to 5.
        for (int i = curComponentCount - 1; i >= newComponentCount; --i)
        {
            contentFactory.addComponent(container.getComponent(i));
            container.remove(i);
        }
        for (int i = curComponentCount; i < newComponentCount; ++i)
        {
            container.add(contentFactory.getComponent(i));
        }

        container.revalidate();
    }

    private Grid currentGrid()
    {
        LayoutManager layout = container.getLayout();
        return layout instanceof GridViewLayout ? ((GridViewLayout) layout).getBaseGrid() : null;
    }

    public int getGridCount()
    {
        Grid grid = currentGrid();
        // 0 until a grid has been applied, and again after clear.
        return grid != null ? grid.leafCount() : 0;
    }
    
    public void clear()
    {
        // With no layout, currentGrid returns null, so refresh refills from index 0; while hidden
        // the panel stays empty until a listener refreshes it.
        container.setLayout(null);
        container.removeAll();
        
        refresh();
    }

	private final JComponent container = new JPanel();

	private final ComponentListener resizeListener;

	private final HierarchyBoundsListener boundsListener;

	private final HierarchyListener hierarchyListener;

	private final ComponentHolder contentFactory;

	private boolean singleView = false;
}
