/*
 * Forwards each modality change to its editor, which reloads the auto-fill list with the procedure
 * map's entries for the new modality.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;

import java.util.Map;

class ProcedureModalityListener implements ModalityChangeListener {
	
	final Map procedureMap;
	final ProcedureMatchingRuleEditor owner;

	ProcedureModalityListener(ProcedureMatchingRuleEditor owner, Map modality2ProcedureMap) {
		this.owner = owner;
		this.procedureMap = modality2ProcedureMap;
	}

	public void onModalityChanged(LogicalModality modality) {
		owner.showProceduresFor(procedureMap, modality);
	}
}
