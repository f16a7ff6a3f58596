package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;

import java.io.IOException;

/* default */final class SavingStrategyFactory$4 implements SavingStrategy {
	/**
	 * Holds the values captured by the file-data dictation factory method.
	 */
	final DictationFinalizer dictationFinalizer;
	final UniversalWorkflowItemId universalItemId;
	final DictationSaveData.FileDictationSaveData dictationSaveData;
	final boolean isAddendum;
	final boolean isLinked;

	SavingStrategyFactory$4(DictationFinalizer dictationFinalizer,
			UniversalWorkflowItemId universalItemId, DictationSaveData.FileDictationSaveData dictationSaveData, boolean isAddendum,
			boolean isLinked) {
		this.dictationFinalizer = dictationFinalizer;
		this.universalItemId = universalItemId;
		this.dictationSaveData = dictationSaveData;
		this.isAddendum = isAddendum;
		this.isLinked = isLinked;
	}

	/**
	 * Same finalizer call as the bytes strategy, but it resolves to the file-data overload.
	 */
	@Override
	public void saveSomething() throws IOException,
			OutOfSpaceException, FileAccessException {
		dictationFinalizer.finishDictation(universalItemId, dictationSaveData, isAddendum, isLinked);
	}

	/**
	 * Moves to the ordinary transferring state.
	 */
	@Override
	public void transitionToTransferring(final DictationState dictationState) {
		dictationState.transitionToTransferring();
	}

	@Override
	public String getActionName() {
		return SavingStrategyFactory.addendumOrDictation(isAddendum);
	}
}
