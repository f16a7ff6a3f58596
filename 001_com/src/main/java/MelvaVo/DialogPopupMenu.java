/*
 * Context menu for the retrieval status window, keeping a back reference to it.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class DialogPopupMenu extends JPopupMenu
{
    final RetrieveStatusFrame dialog;

    DialogPopupMenu(RetrieveStatusFrame dialog, String contextMenuKey)
    {
        super(contextMenuKey);
        this.dialog = dialog;
    }

    @Override
    public void show(Component invoker, int x, int y)
    {
        // Reapplies the UI delegates on every show, so a look-and-feel change since creation is
        // picked up.
        SwingUtilities.updateComponentTreeUI(this);

        super.show(invoker, x, y);
    }
}
