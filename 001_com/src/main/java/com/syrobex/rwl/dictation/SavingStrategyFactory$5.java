package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.integration.multimethodreporting.ReportTextProvider;
import com.syrobex.rwl.integration.multimethodreporting.exception.ReportTextProviderException;

import java.io.IOException;

/* default */final class SavingStrategyFactory$5 implements SavingStrategy {
	/**
	 * Holds the values captured by createSignSaveStrategy. organizationCode may be null.
	 */
	final DictationFinalizer dictationFinalizer;
	final UniversalWorkflowItemId universalItemId;
	final ReportTextProvider reportTextProvider;
	final boolean isAddendum;
	final String organizationCode;
	final boolean isLinked;

	SavingStrategyFactory$5(DictationFinalizer dictationFinalizer,
			UniversalWorkflowItemId universalItemId, ReportTextProvider reportTextProvider, boolean isAddendum,
			String organizationCode, boolean isLinked) {
		this.dictationFinalizer = dictationFinalizer;
		this.universalItemId = universalItemId;
		this.reportTextProvider = reportTextProvider;
		this.isAddendum = isAddendum;
		this.organizationCode = organizationCode;
		this.isLinked = isLinked;
	}

	/**
	 * Reads the report text at save time, not at creation. If getReport throws
	 * ReportTextProviderException, finishSigning is not called.
	 */
	@Override
	public void saveSomething() throws IOException,
			OutOfSpaceException, FileAccessException, ReportTextProviderException {
		dictationFinalizer.finishSigning(universalItemId, reportTextProvider.getReport(), isAddendum, organizationCode, isLinked);
	}

	@Override
	public void transitionToTransferring(final DictationState dictationState) {
		dictationState.transitionToTransferring();
	}

	/**
	 * Unlike the dictation strategies, a non-addendum is named "signed report".
	 */
	@Override
	public String getActionName() {
		return isAddendum ? "addendum" : "signed report";
	}
}
