/*
 * Swing action for the dialog's Cancel button; triggering it calls the dialog's cancel, which
 * clears the selection and closes the dialog.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BreakGlassCancelAction extends AbstractAction {
    final BreakGlassDialog dialog;

    BreakGlassCancelAction(BreakGlassDialog dialog, String string) {
        super(string);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
