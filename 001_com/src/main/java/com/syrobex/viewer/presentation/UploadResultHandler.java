/*
 * Callback for the upload wait: handleSuccess casts the result to Boolean and logs a trace or an
 * error, and handleFinally disposes the dialog.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import javax.swing.JDialog;

class UploadResultHandler extends CallAdapter
{
	final PresentationStateUploader uploader;
	final JDialog dialog;
	
	UploadResultHandler(PresentationStateUploader uploader, JDialog dialog) {

		super();

		this.uploader = uploader;
		this.dialog = dialog;
	}
	
	public void reportUploadResult(Boolean uploaded) {

		if (uploaded.booleanValue()) {

			DebugUtilities.printTrace("Presentation states uploaded successfully.");
		}
		else {

			DebugUtilities.printError("Failed to upload presentation states within + "
					+ "15 seconds !");
		}
	}

	/**
	 * Disposes the dialog once the call finishes, whatever its outcome.
	 */
	public void handleFinally() {

		dialog.dispose();
	}

	public void handleSuccess(Object result) {

		reportUploadResult((Boolean) result);
	}
}
