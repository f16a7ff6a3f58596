/*
 * A JMenu that passes its popup to GuiUtilities.fitToScreen each time the popup is about to be
 * shown; hiding goes straight to JMenu.
 */
package GuiUtilities.Util;

import javax.swing.JMenu;

public class WrappingMenu extends JMenu
{
    public WrappingMenu(String s, boolean b)
    {
        super(s, b);
    }

    public WrappingMenu()
    {
        super();
    }

    public WrappingMenu(String s)
    {
        super(s);
    }

    public void setPopupMenuVisible(boolean b)
    {
        if (b)
        {
            GuiUtilities.fitToScreen(this.getPopupMenu());
        }
        super.setPopupMenuVisible(b);
    }
}
