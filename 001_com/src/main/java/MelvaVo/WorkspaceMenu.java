/*
 * Popup menu that shows its title as a titled border and reapplies the current look and feel to
 * itself each time it is shown.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class WorkspaceMenu extends JPopupMenu
{
    public WorkspaceMenu(String title)
    {
        super(title);
        setBorder(BorderFactory.createTitledBorder(getLabel()));
    }


    @Override
    public void show(Component invoker, int x, int y)
    {
        SwingUtilities.updateComponentTreeUI(this);
        super.show(invoker, x, y);
    }
}
