/*
 * Handles a request to close the export dialog's window: it always cancels the task, and disposes
 * the window only when a task is set.
 */
package com.syrobex.viewer.export.dicomdir;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {
	final DicomDirExportDialog dialog;

	DialogWindowListener(final DicomDirExportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent arg0) {
		dialog.cancel();
		if (dialog.cancellable != null) {
			dialog.dispose();
		}
	}
}
