package com.syrobex.rwl.dictation;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.integration.multimethodreporting.ReportTextProvider;

class SavingStrategyFactory {

	/**
	 * Builds a strategy that saves a draft through the finalizer and moves the state to
	 * transferring-draft. The supplier, finalizer and item id must be non-null, and a null
	 * argument fails here rather than later in saveSomething. The addendum and linked flags pass
	 * through unchanged.
	 */
	public static SavingStrategy createSaveDraftSaveStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final boolean isAddendum, final Supplier draftDataSupplier, final DictationFinalizer dictationFinalizer, final boolean isLinked) {
		Preconditions.checkNotNull(draftDataSupplier);
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new SavingStrategyFactory$1(dictationFinalizer, universalWorkflowItemId, isAddendum, draftDataSupplier, isLinked);
	}

	/**
	 * Builds a strategy that finishes a dictation from in-memory bytes. The save data, finalizer
	 * and item id must be non-null.
	 */
	public static SavingStrategy createDictationSaveStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final boolean isAddendum, final DictationSaveData.BytesDictationSaveData dictationSaveData, final DictationFinalizer dictationFinalizer, final boolean isLinked) {
		Preconditions.checkNotNull(dictationSaveData);
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new SavingStrategyFactory$2(dictationFinalizer, universalWorkflowItemId, dictationSaveData, isAddendum, isLinked);
	}

	/**
	 * Builds a strategy that finishes a dictation with no save data of its own. The finalizer and
	 * item id must be non-null.
	 */
	public static SavingStrategy createFinishDictationStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final boolean isAddendum, final DictationFinalizer dictationFinalizer, final boolean isLinked) {
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new SavingStrategyFactory$3(dictationFinalizer, universalWorkflowItemId, isAddendum, isLinked);
	}

	/**
	 * Overload of the bytes variant that takes file-backed save data. Overload resolution picks it
	 * from the static type of the save data argument.
	 */
	public static SavingStrategy createDictationSaveStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final boolean isAddendum, final DictationSaveData.FileDictationSaveData dictationSaveData, final DictationFinalizer dictationFinalizer, final boolean isLinked) {
		Preconditions.checkNotNull(dictationSaveData);
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new SavingStrategyFactory$4(dictationFinalizer, universalWorkflowItemId, dictationSaveData, isAddendum, isLinked);
	}

	/**
	 * Shared action name for the dictation strategies, for example "addendum" when the flag is
	 * true.
	 */
	static String addendumOrDictation(final boolean addendum) {
		return addendum ? "addendum" : "dictation";
	}

	/**
	 * Builds a strategy that signs the report. organizationCode is not null-checked and is passed
	 * through as given, possibly null.
	 */
	public static SavingStrategy createSignSaveStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final DictationFinalizer dictationFinalizer, final boolean isAddendum, final ReportTextProvider reportTextProvider, final String organizationCode, final boolean isLinked) {
		Preconditions.checkNotNull(reportTextProvider);
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new SavingStrategyFactory$5(dictationFinalizer, universalWorkflowItemId, reportTextProvider, isAddendum, organizationCode, isLinked);
	}
}
