/*
 * Turns user intents into calls on the selector model: finish and cancel fire workflow events, and
 * selection changes set the model's selected document model. Its only state is the model
 * reference.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;

import java.util.List;

public class DocumentModelSelectorController {

	private final DocumentModelSelectorModel mSelectorModel;

	public DocumentModelSelectorController(DocumentModelSelectorModel selectorModel) {
		mSelectorModel = selectorModel;
	}

	public void finishSelection() {
		mSelectorModel.fireSelectionFinished();
	}

	public void cancelSelection() {
		mSelectorModel.fireSelectionCancelled();
	}

	public void changeSelectedModel(TemplateDocumentModel documentModel) {
		mSelectorModel.setSelectedDocumentModel(documentModel);
	}

	/**
	 * Selects the first entry of the model's name-sorted list; with an empty list the selection is
	 * left untouched.
	 */
	public void selectFirstDocumentModel() {
		List availableModels = mSelectorModel.getListOfAvailableDocumentModels();
		if (availableModels.isEmpty()) {
			return;
		}
		TemplateDocumentModel firstModel = (TemplateDocumentModel)availableModels.iterator().next();
		changeSelectedModel(firstModel);
	}
}
