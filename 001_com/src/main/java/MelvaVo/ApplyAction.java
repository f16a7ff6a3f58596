/*
 * Button action for a ConflictDialog. Firing it calls close(false), so the listener gets onClose
 * but not onGoTo, and then the window is disposed.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction extends AbstractAction {

    final ConflictDialog dialog;

    ApplyAction(ConflictDialog conflictDialog, String title) {
        super(title);
        dialog = conflictDialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.close(false);
    }
}
