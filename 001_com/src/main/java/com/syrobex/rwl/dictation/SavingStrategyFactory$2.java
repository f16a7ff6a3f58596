package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;

import java.io.IOException;

/* default */final class SavingStrategyFactory$2 implements SavingStrategy {
	/**
	 * Holds the values captured by the bytes-data dictation factory method.
	 */
	final DictationFinalizer dictationFinalizer;
	final UniversalWorkflowItemId universalItemId;
	final DictationSaveData.BytesDictationSaveData dictationSaveData;
	final boolean isAddendum;
	final boolean isLinked;

	SavingStrategyFactory$2(DictationFinalizer dictationFinalizer,
			UniversalWorkflowItemId universalItemId, DictationSaveData.BytesDictationSaveData dictationSaveData, boolean isAddendum,
			boolean isLinked) {
		this.dictationFinalizer = dictationFinalizer;
		this.universalItemId = universalItemId;
		this.dictationSaveData = dictationSaveData;
		this.isAddendum = isAddendum;
		this.isLinked = isLinked;
	}

	/**
	 * Finishes the dictation with the byte save data and may throw the I/O, space or access
	 * exceptions.
	 */
	@Override
	public void saveSomething() throws IOException,
			OutOfSpaceException, FileAccessException {
		dictationFinalizer.finishDictation(universalItemId, dictationSaveData, isAddendum, isLinked);
	}

	@Override
	public void transitionToTransferring(final DictationState dictationState) {
		dictationState.transitionToTransferring();
	}

	/**
	 * The name depends only on the addendum flag, for example "dictation" when it is false.
	 */
	@Override
	public String getActionName() {
		return SavingStrategyFactory.addendumOrDictation(isAddendum);
	}
}
