/*
 * Swing action behind the access button: pressing it asks the owning dialog to request access for
 * the currently selected patient ID.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AccessStudiesAction extends AbstractAction {
    final BreakGlassDialog dialog;

    AccessStudiesAction(BreakGlassDialog dialog, String accessStudiesLabel) {
        super(accessStudiesLabel);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.confirmAccessByPatientId();
    }
}
