package com.syrobex.rwl.todo.previewpanel;

import static org.junit.Assert.assertEquals;

import Viewer.Gui.Mainframe.ViewerFrameUtils;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.mpiservice.lib.CandidatePatientInfo;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.DefaultRelevantPriorManagerProvider;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Relevant priors: a study opened from the search or the worklist gets a patient record, whose
 * preview panel queries the candidate patient ids of the order (by WorklistOrderUtils' order id)
 * into the session's relevant prior managers; the viewer frame looks its manager up by the order id
 * of its workflow item (ViewerFrameUtils.toOrderId) and waits there for the candidates before it
 * searches the patient's earlier studies.
 */
public class CandidatePatientsReachTheFrameTest
{
	@Test
	public void theFrameWaitingForCandidatesHearsThePreviewPanelsQuery() throws Exception
	{
		final DefaultRelevantPriorManagerProvider sessionProvider = new DefaultRelevantPriorManagerProvider();
		final UniversalWorkflowItemId opened = new UniversalWorkflowItemId("CT1001", "PAT1001", "1.2.3.1001");
		final List found = new ArrayList();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				CandidatePatientIdManager frameSide = sessionProvider.getRelevantPriorManager(ViewerFrameUtils.toOrderId(opened))
					.getCandidatePatientIdManager();
				frameSide.setListener(new CandidatePatientIdManager.PatientIdListener() {
					public void candidatePatientIdsFound(CandidatePatientIdManager manager) {
						found.add(manager.getCandidatePatientIds());
					}
				});
				PatientOrderQueryTaskListener previewSide = new PatientOrderQueryTaskListener(new DefaultOrderId("PAT1001", "CT1001"),
					false, null, null, null, null, sessionProvider, null, null);
				previewSide.handlePartialSuccess(Arrays.asList(new CandidatePatientInfo("PAT1001-B", 80)),
					PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT);
			}
		});
		assertEquals(Arrays.asList(new HashSet(Arrays.asList("PAT1001-B"))), found);
	}
}
