package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.workflow.patientrecord.MelvaVoPatientRecordSystem;

/**
 * Adapts the patient record system to the mediator's highlight interface. A null item clears the
 * highlight.
 */
class ThirdPartyDictationMediator$1 implements
		ThirdPartyDictationMediator$PatientRecordSystemInterface {
	final MelvaVoPatientRecordSystem patientRecordSystem;

	ThirdPartyDictationMediator$1(
			MelvaVoPatientRecordSystem pPatientRecordSystem) {
		this.patientRecordSystem = pPatientRecordSystem;
	}

	@Override
	public void highlightOrder(UniversalWorkflowItemId universalWorkflowItemId) {
		patientRecordSystem.highlightOrder(universalWorkflowItemId);
	}
}
