/*
 * Links a USD editor's modality selector back to that editor. It keeps the shared and per-modality
 * lists for body parts and for details that it was given when built. On each modality change, it
 * passes them with the new modality to updateForModality, which rebuilds both suggestion lists.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;

import java.util.List;
import java.util.Map;

class ModalityUpdateListener implements ModalityChangeListener {
	
	final Map<LogicalModality, List<String>> modalityBodyParts;
	final List<String> bodyParts;
	final Map<LogicalModality, List<String>> modalityContrast;
	final List<String> contrast;
	final UsdMatchingRuleEditor editor;

	ModalityUpdateListener(UsdMatchingRuleEditor editor,
			Map<LogicalModality, List<String>> modalityBodyParts,
			List<String> bodyParts,
			Map<LogicalModality, List<String>> modalityContrast,
			List<String> contrast) {

		this.editor = editor;
		this.modalityBodyParts = modalityBodyParts;
		this.bodyParts = bodyParts;
		this.modalityContrast = modalityContrast;
		this.contrast = contrast;
	}

	@Override
	public void onModalityChanged(LogicalModality modality) {
		this.editor.updateForModality(modality, this.modalityBodyParts, this.bodyParts, this.modalityContrast, this.contrast);
	}
}
