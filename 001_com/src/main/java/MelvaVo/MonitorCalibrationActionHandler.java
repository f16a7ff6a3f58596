/*
 * Opens the monitor calibration dialog over the frame of the owning extender each time the action
 * fires; the event itself is not read.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class MonitorCalibrationActionHandler implements ActionHandler {

    final MonitorCalibrationFrameExtender owner;

    MonitorCalibrationActionHandler(MonitorCalibrationFrameExtender s) {
        owner = s;
    }


    @Override
    public void handle(ActionEvent e) {
        MonitorCalibrationDialog.showDialog(owner.frame);
    }

}
