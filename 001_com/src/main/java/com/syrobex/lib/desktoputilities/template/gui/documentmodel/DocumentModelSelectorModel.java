/*
 * Holds the available document models sorted by name, plus the current selection, and notifies two
 * listener lists. Selection listeners hear each change of selection; workflow listeners hear
 * finish and cancel. The list is fixed at construction, so the selection and the listener lists
 * are the only state that changes. Each notification loops over a copy of its listener list, so a
 * listener may register further listeners during dispatch without disturbing the loop.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;

import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class DocumentModelSelectorModel {

	/**
	 * Raw list of TemplateDocumentModel. It is an immutable Guava copy, so callers of
	 * getListOfAvailableDocumentModels cannot change it, and a null element makes
	 * ImmutableList.copyOf throw NullPointerException.
	 */
	private final List mPossibleModels;
	private final List<DocumentModelSelectionListener> mSelectionListeners = Lists.newArrayList();
	private final List<DocumentModelSelectorWorkflowListener> mWorkflowListeners = Lists.newArrayList();
	private TemplateDocumentModel mSelectedDocumentModel;

	public DocumentModelSelectorModel(Collection possibleDocumentModels) {
		// get an immutable list in name ordering
		mPossibleModels = ImmutableList.copyOf(
				CollectionUtilities.sort(possibleDocumentModels, createDocumentModelNameComparator()));
	}

	/**
	 * If a change occurs then this fires a selection notification
	 */
	public void setSelectedDocumentModel(TemplateDocumentModel documentModel) {
		// The equals checks run in both directions, and the both-null check follows, so an
		// unchanged selection never fires. Example: with A selected, setting A again is ignored,
		// while setting null stores null and fires modelSelected(null).
		if (mSelectedDocumentModel != null && mSelectedDocumentModel.equals(documentModel)) {
			return;
		}
		if (documentModel != null && documentModel.equals(mSelectedDocumentModel)) {
			return;
		}
		if (documentModel == null && mSelectedDocumentModel == null) {
			return;
		}

		mSelectedDocumentModel = documentModel;
		fireModelSelected(mSelectedDocumentModel);
	}

	public TemplateDocumentModel getSelectedDocumentModel() {
		return mSelectedDocumentModel;
	}

	public List getListOfAvailableDocumentModels() {
		return mPossibleModels;
	}

	public void addDocumentModelSelectionListener(DocumentModelSelectionListener listener) {
		mSelectionListeners.add(listener);
	}

	public void addDocumentModelSelectorWorkflowListener(DocumentModelSelectorWorkflowListener listener) {
		mWorkflowListeners.add(listener);
	}

	private void fireModelSelected(TemplateDocumentModel documentModel) {
		for (DocumentModelSelectionListener listener: Lists.newArrayList(mSelectionListeners)) {
			listener.modelSelected(documentModel);
		}
	}

	public void fireSelectionFinished() {
		for (DocumentModelSelectorWorkflowListener listener: Lists.newArrayList(mWorkflowListeners)) {
			listener.selectionFinished();
		}
	}

	public void fireSelectionCancelled() {
		for (DocumentModelSelectorWorkflowListener listener: Lists.newArrayList(mWorkflowListeners)) {
			listener.selectionCancelled();
		}
	}

	/**
	 * PRIMARY strength ignores case and accent differences in the default locale, so names such as
	 * "report" and "Report" sort as equal.
	 */
	private Comparator createDocumentModelNameComparator() {
		final java.text.Collator collator = java.text.Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
		return new Comparator<TemplateDocumentModel>() {
			@Override
			public int compare(TemplateDocumentModel documentModel1, TemplateDocumentModel documentModel2) {
				return collator.compare(documentModel1.getName(), documentModel2.getName());
			}
		};
	}

	public interface DocumentModelSelectionListener {
		void modelSelected(TemplateDocumentModel documentModel);
	}

	/**
	 * Neither event changes the selection; listeners decide what finishing or cancelling means.
	 */
	public interface DocumentModelSelectorWorkflowListener {
		void selectionFinished();

		void selectionCancelled();
	}
}
