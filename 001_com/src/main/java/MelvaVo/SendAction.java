/*
 * Send action that starts disabled and calls the dialog's ok each time it fires. The broadcast
 * dialog enables it whenever sending is allowed.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class SendAction extends AbstractAction {

    final EnhancedDialog dialog;

    SendAction(EnhancedDialog dialog) {
        this.dialog = dialog;
        putValue(Action.NAME, "Send");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent aEvent) {
        dialog.ok();
    }
}
