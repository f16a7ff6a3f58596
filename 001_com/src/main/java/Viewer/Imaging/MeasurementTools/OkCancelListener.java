/*
 * Routes a calibration dialog's button clicks. The button given at construction calls ok(), and
 * any other event source calls cancel().
 */
package Viewer.Imaging.MeasurementTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class OkCancelListener implements ActionListener {
	final JButton button;
	final CalibrationDialog owner;

	OkCancelListener(CalibrationDialog owner, JButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// This is an identity test, so every component this listener is attached to, apart from
		// that button, ends in cancel().
		if (this.button == event.getSource()) {
			this.owner.ok();
		} else {
			this.owner.cancel();
		}

	}
}
