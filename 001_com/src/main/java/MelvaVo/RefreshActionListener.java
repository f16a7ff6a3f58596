/*
 * Passes each button click to the header dialog, which starts a new background load of the DICOM
 * header.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

	final DicomHeaderDialog dialog;

	RefreshActionListener(DicomHeaderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.loadHeader();
	}

}
