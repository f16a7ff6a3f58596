/*
 * Passes each button click to the header dialog, which copies the selected text or, with none
 * selected, all of it.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyActionListener implements ActionListener {

	final DicomHeaderDialog dialog;

	CopyActionListener(DicomHeaderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.copySelectedText();
	}

}
