/*
 * Context-menu action that copies the selected roster entry's email address to the system
 * clipboard as plain text. It enables itself only when that entry has a non-blank address.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.RosterItem;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class CopyEmailAddressAction extends RosterAction {
    private static final String actionKey = "copyEmailAddress";
    private static final String label = "Copy Email Address";

    public CopyEmailAddressAction() {
        super(actionKey);
        putValue(Action.NAME, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RosterEntryHolder selection = getContext().getSelection();
        RosterItem item = selection.getEntry();
        if (item == null) {
            DebugManager.getDefault().printWarning(
                    "Cannot copy email address since there is no entry selected in the roster table");
            return;
        }
        StringSelection string = new StringSelection(item.getEmail());
        // A null owner means no callback when another copy later replaces this text on the
        // clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(string, null);

    }

    @Override
    public void updateEnabled() {
        RosterEntryHolder selection = getContext().getSelection();
        RosterItem item = selection.getEntry();
        // With no selection, the enabled flag keeps whatever value the previous refresh gave it.
        if (null == item) {
            return;
        }
        setEnabled(!StringCheck.isStringBlank(item.getEmail()));
    }
}
