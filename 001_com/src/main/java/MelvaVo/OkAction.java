/*
 * Swing action whose press calls the calibration dialog's ok method, which saves the calibrations
 * and closes the dialog on success.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {
    final MonitorCalibrationDialog dialog;

    OkAction(MonitorCalibrationDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.ok();
    }
}
