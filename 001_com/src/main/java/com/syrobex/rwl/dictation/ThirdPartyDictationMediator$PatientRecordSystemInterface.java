package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface ThirdPartyDictationMediator$PatientRecordSystemInterface {
	void highlightOrder(UniversalWorkflowItemId universalWorkflowItemId);
	/**
	 * Shared instance that does nothing, usable in place of a real patient record system.
	 */
	final ThirdPartyDictationMediator$PatientRecordSystemInterface NULL_INSTANCE = new ThirdPartyDictationMediator$PatientRecordSystemInterface$1();
}
