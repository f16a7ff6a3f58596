/*
 * Passes each button click to the header dialog's ok, which saves size and location and disposes
 * the dialog.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

	final DicomHeaderDialog dialog;

	OkActionListener(DicomHeaderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.ok();
	}

}
