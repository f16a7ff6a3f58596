/*
 * A Runnable that SecondaryCaptureUploader posts to the AWT event queue once an invocation runs
 * out of upload attempts; it logs a fixed error message against the viewer session through
 * CentralErrorReporter.
 */
package com.syrobex.viewer.convergent;

import MelvaVo.CentralErrorReporter;

import Viewer.Session.ViewerSession;

class UploadErrorNotifier implements Runnable
{
	final ViewerSession session;
	final SecondaryCaptureUploader uploader;

	UploadErrorNotifier( final SecondaryCaptureUploader secondaryCaptureUploader, final ViewerSession session )
	{
		this.uploader = secondaryCaptureUploader;
		this.session = session;
	}

	@Override
	public void run()
	{
		CentralErrorReporter.getInstance().logMessage( session, "Error uploading secondary capture images from PET/CT Fusion viewer." );
	}

}
