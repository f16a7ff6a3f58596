package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.dictation.transfermanager.Supplier;

import java.io.IOException;

/* default */final class SavingStrategyFactory$1 implements SavingStrategy {
	/**
	 * Holds the values captured by createSaveDraftSaveStrategy, none of which change after
	 * construction.
	 */
	final DictationFinalizer dictationFinalizer;
	final UniversalWorkflowItemId universalItemId;
	final boolean isAddendum;
	final Supplier draftDataSupplier;
	final boolean isLinked;

	SavingStrategyFactory$1(DictationFinalizer dictationFinalizer,
			UniversalWorkflowItemId universalItemId, boolean isAddendum, Supplier draftDataSupplier, boolean isLinked) {
		this.dictationFinalizer = dictationFinalizer;
		this.universalItemId = universalItemId;
		this.isAddendum = isAddendum;
		this.draftDataSupplier = draftDataSupplier;
		this.isLinked = isLinked;
	}

	/**
	 * Hands the supplier itself to the finalizer, not its data, so the supplier is not read here.
	 */
	@Override
	public void saveSomething() throws IOException,
			OutOfSpaceException, FileAccessException {
		dictationFinalizer.finishSavingDraft(universalItemId, isAddendum, draftDataSupplier, isLinked);
	}

	/**
	 * Moves to the draft-specific transferring state, unlike every other strategy.
	 */
	@Override
	public void transitionToTransferring(final DictationState dictationState) {
		dictationState.transitionToTransferringDraft();
	}

	/**
	 * Fixed name, the same whether or not this is an addendum.
	 */
	@Override
	public String getActionName() {
		return "save draft";
	}
}
