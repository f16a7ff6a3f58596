/*
 * Forwards a press of the progress panel's cancel button to the owning export dialog, which
 * cancels its task if one is set.
 */
package com.syrobex.viewer.export.dicomdir;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

	final DicomDirExportDialog dialog;

	CancelButtonListener(final DicomDirExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		dialog.cancel();
	}

}
