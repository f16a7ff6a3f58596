/*
 * Context-menu action, bound to the Delete key, that hands the selected roster entry to the
 * handler for removal. With no selection it logs a warning instead.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.RosterItem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class RemoveFromRosterAction extends RosterAction {
    private static final String actionKey = "removeFromRoster";
    private static final String label = "Remove";

    public RemoveFromRosterAction() {
        super(actionKey);
        putValue(Action.NAME, label);
        // The plain Delete key with no modifier.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RosterEntryHolder selection = getContext().getSelection();
        RosterItem item = selection.getEntry();
        if (null == item) {
            DebugManager.getDefault().printWarning(
                    "Cannot remove entry from roster since there is no entry selected in the roster table.");
            return;
        }
        getContext().getHandler().removeEntry(item);
    }

    /**
     * Empty, so the refresh done before showing the menu does not change whether removal is
     * enabled.
     */
    @Override
    public void updateEnabled() {
    }
}
