/*
 * Component listener that has a grid controller refresh its grid on show, resize and move events;
 * hidden events keep the adapter's empty default.
 */
package Viewer.Gui.ViewingArea;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Refreshes the owner's grid whenever the component is shown, resized or moved.
 */
class ComponentRefreshListener extends ComponentAdapter
{
    /**
     * Every handler calls this directly, so it must not be null.
     */
    final ViewingAreaGridController owner;

    ComponentRefreshListener(final ViewingAreaGridController owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(final ComponentEvent e)
    {
        owner.refreshGrid();
    }

    @Override
    public void componentResized(final ComponentEvent e)
    {
        owner.refreshGrid();
    }

    @Override
    public void componentMoved(final ComponentEvent e)
    {
        owner.refreshGrid();
    }
}
