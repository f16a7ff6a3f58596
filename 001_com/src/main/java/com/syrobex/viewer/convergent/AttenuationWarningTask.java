/*
 * Runnable that hands the message from SeriesUtils.buildUndetectedMessage to the central error
 * reporter as a silent message for the session. SeriesUtils.warnUnknownAttenuation queues it.
 */
package com.syrobex.viewer.convergent;

import MelvaVo.CentralErrorReporter;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;

final class AttenuationWarningTask implements Runnable {
	final ViewerSession session;
	final DicomObject dicomObject;

	AttenuationWarningTask(ViewerSession session, DicomObject dicomObject) {
		this.session = session;
		this.dicomObject = dicomObject;
	}

	@Override
	public void run() {
		CentralErrorReporter.getInstance().logSilentMessage(session, SeriesUtils.buildUndetectedMessage(dicomObject));
	}
}
