/*
 * Popup menu tied to a teaching-file search pane that re-applies the current look and feel to
 * itself each time before it is shown.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class CaseJPopupMenu extends JPopupMenu {
    final TeachingFileSearchPane pane;

    CaseJPopupMenu(TeachingFileSearchPane searchPane, String action) {
        super(action);
        this.pane=searchPane;
    }

    @Override
    public void show(Component invoker, int x, int y) {
        SwingUtilities.updateComponentTreeUI(this);
        super.show(invoker, x, y);
    }

}
