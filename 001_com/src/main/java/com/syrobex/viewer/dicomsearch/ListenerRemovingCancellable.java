/*
 * Cancels a pending wait for candidate patient ids by clearing the manager's listener, so the
 * postponed related-series search is never started from it.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.worklist.integration.CandidatePatientIdManager;

class ListenerRemovingCancellable implements Cancellable {
	final CandidatePatientIdManager idManager;
	final RelatedSeriesSearchSideEffect owner;
	
	ListenerRemovingCancellable(RelatedSeriesSearchSideEffect owner, CandidatePatientIdManager idManager) {
		this.owner = owner;
		this.idManager = idManager;
	}

	public void cancel() {
		this.idManager.setListener(null);
	}
}
