package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;

import java.io.IOException;

/* default */final class SavingStrategyFactory$3 implements SavingStrategy {
	/**
	 * Holds the values for finishing a dictation without save data.
	 */
	final DictationFinalizer dictationFinalizer;
	final UniversalWorkflowItemId universalItemId;
	final boolean isAddendum;
	final boolean isLinked;

	SavingStrategyFactory$3(DictationFinalizer dictationFinalizer,
			UniversalWorkflowItemId universalItemId, boolean isAddendum, boolean isLinked) {
		this.dictationFinalizer = dictationFinalizer;
		this.universalItemId = universalItemId;
		this.isAddendum = isAddendum;
		this.isLinked = isLinked;
	}

	/**
	 * Moves to the ordinary transferring state, the same one the byte and file strategies use.
	 */
	@Override
	public void transitionToTransferring(final DictationState dictationState) {
		dictationState.transitionToTransferring();
	}

	/**
	 * Uses the finishDictation overload that takes no save data.
	 */
	@Override
	public void saveSomething() throws IOException,
			OutOfSpaceException, FileAccessException {
		dictationFinalizer.finishDictation(universalItemId, isAddendum, isLinked);
	}

	@Override
	public String getActionName() {
		return SavingStrategyFactory.addendumOrDictation(isAddendum);
	}
}
