/*
 * Button action that closes its ConflictDialog with close(true), so the listener gets onClose and
 * then onGoTo.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GoToAction extends AbstractAction {

    final ConflictDialog dialog;

    GoToAction(ConflictDialog conflictDialog, String title) {
        super(title);
        dialog = conflictDialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.close(true);
    }
}
