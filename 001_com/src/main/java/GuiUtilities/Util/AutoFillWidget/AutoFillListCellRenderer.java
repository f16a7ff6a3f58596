package GuiUtilities.Util.AutoFillWidget;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A ListCellRender used by AutoFillBox to render JList objects.
 */
class AutoFillListCellRenderer extends DefaultListCellRenderer
{
    final AutoFillBox owner;

    /**
     * Create a new ListCellRenderer that makes use of the owners cell renderer.
     *
     * @param owner the auto fill cell renderer that will be used to paint the
     *              cells.
     */
    AutoFillListCellRenderer(AutoFillBox owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * Delegates rendering to the owner's current cell renderer.
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        // Looks up owner.mCellRenderer on every call. This wrapper is installed once per UI, but
        // the renderer behind it can be swapped at any time through setListCellRenderer.
        return owner.mCellRenderer.getListCellRendererComponent(list,
                                                                value,
                                                                index,
                                                                isSelected,
                                                                cellHasFocus);
    }
}
