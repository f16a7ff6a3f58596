/*
 * The job sends one C-ECHO per run through the DICOM connector and reports the outcome only
 * through the event recorder, so no exception leaves execute. If the association cannot be opened,
 * the job logs the error and returns without echoing. Once it is open, tryEcho runs and the
 * controller closes the association in a finally block, whatever the echo outcome was.
 */
package com.syrobex.core.dicom.lib;

import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.PacsDomain;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.dcm4che2.net.Association;
import org.dcm4che2.net.DimseRSP;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

// Job that opens an association through the DICOM connector, sends a C-ECHO on it and closes it again.
public class SimpleEchoEmitter implements Job {
	private final EventRecorder mEventRecorder;
	private final DicomConnectorController mController;
	private final Executor mExecutor;
	
	@Inject SimpleEchoEmitter(EventRecorderFactory pEventRecorderFactory, DicomConnectorController pController, Executor pExecutor) {
		this.mEventRecorder = pEventRecorderFactory.newEventRecorder(getClass());
		this.mController = pController;
		this.mExecutor = pExecutor;
	}

	@Override public void execute(JobExecutionContext pContext) {
		Association association;
		try {
			// The executor is passed to the controller when it opens the association.
			association = mController.open(mExecutor);
		} catch (DicomException e) {
			mEventRecorder.error("8dd51b8e-dd2e-49cd-a8ae-ccaf7ee24763", e, "Failed to open connection using connector {1}", mEventRecorder.newArgument("DICOM connector", mController));
			return;
		}
		try {
			tryEcho(association);
		} finally {
			// Close runs even when tryEcho ends with an unchecked exception, so a failed echo does
			// not leave the association open.
			mController.close(association);
		}
	}

	private void tryEcho(Association pAssociation) {
		try {
			DimseRSP echoResponse = pAssociation.cecho();
			// next() reports whether a response arrived. Both branches log the command and
			// dataset, which in the no-response branch show whatever the response object holds.
			if (echoResponse.next()) {
				mEventRecorder.info("9d9350c8-5966-40d8-9490-3bec398bf56b", 
						"Successful echo using association {1}. Response command is {2} with dataset {3}", 
						mEventRecorder.newArgument(PacsDomain.association, pAssociation),
						mEventRecorder.newArgument(PacsDomain.dicomCommand, echoResponse.getCommand()),
						mEventRecorder.newArgument(PacsDomain.dicomDataset, echoResponse.getDataset()));
			} else {
				mEventRecorder.info("c5154904-3b69-42f2-ae1d-550ffeaf5da1", 
						"No response to echo using association {1}. Response command is {2} with dataset {3}", 
						mEventRecorder.newArgument(PacsDomain.association, pAssociation),
						mEventRecorder.newArgument(PacsDomain.dicomCommand, echoResponse.getCommand()),
						mEventRecorder.newArgument(PacsDomain.dicomDataset, echoResponse.getDataset()));
			}
		} catch (InterruptedException e) {
			// The interrupt flag is restored before logging so that the thread running the job can
			// still see that it was interrupted.
			Thread.currentThread().interrupt();
			mEventRecorder.error("573ec8e5-16b0-430e-a396-c520cdfcdcc4", e, "Interrrupted while attempting to echo using association {1}", 
					mEventRecorder.newArgument(PacsDomain.association, pAssociation));
		} catch (IOException e) {
			mEventRecorder.error("c843fc5f-6073-40f9-a229-3d2015548c60", e, "Failed to emit echo on association {1}", 
					mEventRecorder.newArgument(PacsDomain.association, pAssociation));
		}
	}
}
