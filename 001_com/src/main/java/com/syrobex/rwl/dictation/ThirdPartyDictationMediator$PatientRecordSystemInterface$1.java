package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/* default */final class ThirdPartyDictationMediator$PatientRecordSystemInterface$1 implements ThirdPartyDictationMediator$PatientRecordSystemInterface {
	/**
	 * Ignores every highlight request, for use where there is no patient record system.
	 */
	@Override public void highlightOrder(UniversalWorkflowItemId universalWorkflowItemId) {}
}
