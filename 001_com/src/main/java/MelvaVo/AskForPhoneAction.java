/*
 * Context-menu action that takes the selected roster entry from its context and passes it to the
 * handler's phone-number request. With no selection it logs a warning and does nothing.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.RosterItem;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class AskForPhoneAction extends RosterAction {
    private static final String actionKey = "askForPhoneNumber";
    private static final String label = "Ask for Phone #...";

    public AskForPhoneAction() {
        super(actionKey);
        putValue(Action.NAME, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RosterEntryHolder selection = getContext().getSelection();
        RosterItem item = selection.getEntry();
        if (null == item) {
            DebugManager.getDefault().printWarning(
                    "Cannot ask for phone number since there is no entry selected in the roster table");
            return;
        }
        getContext().getHandler().askForPhone(item);
    }

    /**
     * Empty, so refreshing the menu leaves this action's enabled state untouched.
     */
    @Override
    public void updateEnabled() {
    }
}
