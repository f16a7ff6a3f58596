/*
 * Writes one info event for each received C-ECHO, recording the called AE title, the association,
 * the presentation context ID and the command. It has no other side effect and sends no response
 * itself.
 */
package com.syrobex.core.dicom.lib;

import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.PacsDomain;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;

public class SimpleEchoLoggerImpl implements SimpleEchoLogger {

	public final EventRecorder mEventRecorder;

	@Inject public SimpleEchoLoggerImpl(EventRecorderFactory pEventRecorderFactory) {
		this.mEventRecorder = pEventRecorderFactory.newEventRecorder(getClass());
	}

	/**
	 * The AE title is read from pCalledAe, so the caller must pass a non-null value.
	 */
	@Override public void log(Association pAssociation, int pPresentationContextId, DicomObject pCommand, DicomStructures.AeTitleProperties pCalledAe) {
		mEventRecorder.info("b956db81-e313-46c7-a6f6-6c7830fbfebd", 
				"Received a DICOM echo for AE {1} through association {2} and presentation context ID {3}. DICOM command was {4}",
				mEventRecorder.newArgument(PacsDomain.aeTitle, pCalledAe.getAeTitle()),
				mEventRecorder.newArgument(PacsDomain.association, pAssociation),
				mEventRecorder.newArgument(PacsDomain.presentationContextId, pPresentationContextId),
				mEventRecorder.newArgument(PacsDomain.dicomCommand, pCommand));
	}
}
