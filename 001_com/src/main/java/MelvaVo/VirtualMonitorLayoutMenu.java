package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Popup of single-row virtual monitor layouts from 1 x 1 up to 1 x 6.
 */
public class VirtualMonitorLayoutMenu extends JPopupMenu
{
    /**
     * Upper bound, inclusive, on the width of the row.
     */
    private static final int MAX_GRID_SIZE = 6;

    public VirtualMonitorLayoutMenu(ViewingFrame mainFrame)
    {
        super(ViewerLocalization.getLocalizedString("VirtualMonitorLayoutMenu.Menu.Label"));
        this.setBorder(BorderFactory.createTitledBorder(ViewerLocalization
                .getLocalizedString("VirtualMonitorLayoutMenu.Border.Title")));
        addGridItems("CHANGE-VIRTUAL-MONITOR-LAYOUT", this, mainFrame);
    }

    /**
     * Add menu items to parent representing all possible 1xX grid layouts from a maximum width of {@link #MAX_GRID_SIZE}.
     * @param actionCommand common action command from which each layout action is derived.
     * @param parent parent visual component that these menu items will be added to
     */
    private static void addGridItems(String actionCommand, JComponent parent, ViewingFrame mainFrame)
    {
        for (int gridWidth = 1; gridWidth <= MAX_GRID_SIZE; ++gridWidth)
        {
            Grid grid = new Grid(1, gridWidth);
            // Six items with captions "1 x 1" through "1 x 6", one row each.
            parent.add(createGridItem(actionCommand, grid, "1 x " + gridWidth, mainFrame));
        }
    }

    /**
     * Create a single grid item.
     */
    private static ScalableMenuItem createGridItem(String actionCommand, Grid grid, String caption, ViewingFrame mainFrame)
    {
        // All items share one command; each action carries its own grid to tell them apart.
        return new ScalableMenuItem(actionCommand, caption, GridUtils.createIcon(grid), KeyEvent.VK_UNDEFINED,
                new LayoutCommandAction(mainFrame, grid));
    }

    @Override
    public void show(Component component, int x, int y)
    {
        // Applies the current look and feel before every display.
        SwingUtilities.updateComponentTreeUI(this);
        super.show(component, x, y);
    }

}
