/*
 * Swing action whose button press calls the calibration dialog's cancel method, which closes the
 * dialog without saving.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
    final MonitorCalibrationDialog dialog;

    CancelAction(MonitorCalibrationDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
