/*
 * Resumes a postponed related-series search once the candidate patient id manager reports its ids.
 * The listener keeps the arguments captured when the search was postponed, detaches itself from
 * the manager, and then starts the search. The search's cancellable goes into the shared
 * composite, so cancelling that composite also stops the search.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.CandidatePatientIdManager.PatientIdListener;

import java.util.List;
import java.util.Set;

class CandidatePatientIdsListener implements PatientIdListener {
	
	/**
	 * Shared with the ListenerRemovingCancellable made in waitForPatientIds, so one cancel covers
	 * both the wait and the search that follows it.
	 */
	final CompositeCancellable cancellables;
	final RelatedSeriesSearchSideEffect owner;
	final ViewingFrame mainframe;
	final List rows;
	final Set patientIds;

	CandidatePatientIdsListener(RelatedSeriesSearchSideEffect owner, CompositeCancellable cancellables, ViewingFrame mainframe, List rows, Set patientIds) {
		this.owner = owner;
		this.cancellables = cancellables;
		this.mainframe = mainframe;
		this.rows = rows;
		this.patientIds = patientIds;
	}
	
	@SuppressWarnings( "unchecked" )
	public void candidatePatientIdsFound(CandidatePatientIdManager manager) {
		Log.trace("RelatedSeriesSearchSideEffect: Candidate PatientIds Found");
		// Clearing the listener first keeps this one-shot listener from staying registered after
		// it has fired.
		manager.setListener(null);
		cancellables.addCancellable(owner.searchWithIds(mainframe, rows, patientIds, manager.getCandidatePatientIds()));
	}

}
