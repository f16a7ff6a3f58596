package Viewer.Gui.Mainframe;

import MelvaVo.Study2;

import Viewer.Layout.StudyOrderId;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import org.apache.commons.lang.StringUtils;

/**
 * Decides whether a prior order is kept when irrelevant priors are filtered out. Checks run from
 * most to least certain, and the first one that matches decides.
 */
class PriorRelevanceChecker {
	private final RelevantPriorManager relevantPriorManager;

	public PriorRelevanceChecker( RelevantPriorManager relevantPriorManager ) {
		this.relevantPriorManager = relevantPriorManager;
	}

	public boolean isRelevant( Study2 study ) {
		return isRelevant( new StudyOrderId( study ) );
	}

	/**
	 * A null manager makes every order relevant. Once an order is outside the relevant set, the
	 * patient id decides: the current patient, a RIS-known order, or a relevant candidate patient.
	 */
	public boolean isRelevant( OrderId orderId ) {
		if( relevantPriorManager == null ) {
			return true; // No RPM, so all priors relevant.
		}
		if( relevantPriorManager.isRelevant( orderId ) ) {
			return true; // Accession in relevant-order set.
		}
		final String orderPatientId = orderId.getPatientId();
		final String currentPatientId = relevantPriorManager.getCandidatePatientIdManager().getCurrentPatientId();
		if( StringUtils.equals( orderPatientId, currentPatientId ) ) {
			final boolean existsOnRis = relevantPriorManager.existsOnRis( orderId );
			return !existsOnRis; // Same patient; irrelevant if known to the RIS, otherwise best-guess.
		}
		// Orders not on the PACS, or already known to the RIS, are never relevant when the patient
		// id differs from the current one.
		if( !relevantPriorManager.existsOnPacs( orderId ) || relevantPriorManager.existsOnRis( orderId ) ) {
			return false; // Only PACS orders unknown to the RIS can be relevant through their patient.
		}
		final String patientId = orderId.getPatientId();
		return ( relevantPriorManager.hasRelevantOrder( patientId )
				|| relevantPriorManager.getCandidatePatientIdManager().isCandidatePatientRelevant( patientId ) );
	}
}
