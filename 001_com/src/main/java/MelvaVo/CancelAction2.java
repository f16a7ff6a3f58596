package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction2 extends AbstractAction {

    final ConflictDialog dialog;

    CancelAction2(ConflictDialog conflictDialog, String cancelLabel) {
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
