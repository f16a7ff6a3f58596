/*
 * Swing action labelled with the given cancel text; triggering it calls dismiss on the conflict
 * dialog it was created for.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConflictDialogCancelAction extends AbstractAction {

    final ConflictDialog dialog;

    ConflictDialogCancelAction(ConflictDialog conflictDialog, String cancelLabel) {
        super(cancelLabel);
        dialog = conflictDialog;
    }

    /**
     * Runs the dialog's cancel path.
     */
    public void actionPerformed(ActionEvent event) {
        dialog.dismiss();
    }
}
