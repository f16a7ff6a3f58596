/*
 * Context-menu action that passes the selected roster entry to the handler's sendLink. Without a
 * selection it logs a warning and returns.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.RosterItem;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SendStudyLinkAction extends RosterAction {
    /**
     * The popup factory indexes this action under this command key.
     */
    private static final String actionKey = "askForConsult";
    private static final String label = "Send link to current study...";

    public SendStudyLinkAction() {
        super(actionKey);
        putValue(Action.NAME, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RosterEntryHolder selection = getContext().getSelection();
        RosterItem item = selection.getEntry();
        if (null == item) {
            DebugManager.getDefault().printWarning(
                    "Cannot send link to current study since there is no entry selected in the roster table");
            return;
        }
        getContext().getHandler().sendLink(item);
    }

    /**
     * Empty, so the action's enabled state is not changed when the menu is refreshed.
     */
    @Override
    public void updateEnabled() {
    }
}
