/*
 * Builds the five SavingStrategy variants. Each variant keeps a DictationFinalizer, an item id and
 * two flags in final fields, and its saveSomething calls one DictationFinalizer method. The
 * factory methods check their required references with Guava Preconditions, so a missing
 * finalizer, id or payload throws NullPointerException when the strategy is created rather than
 * when it saves. The draft strategy moves the DictationState to its draft-transferring state, and
 * the other four use the plain transferring state. Action names come from addendumOrDictation,
 * except for drafts and signing, which use their own labels.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.dictation.transfermanager.Supplier;
import com.syrobex.rwl.integration.multimethodreporting.ReportTextProvider;
import com.syrobex.rwl.integration.multimethodreporting.exception.ReportTextProviderException;

import java.io.IOException;

class SavingStrategyFactory {

	/**
	 * Draft save: the Supplier is stored and passed unread to finishSavingDraft when saveSomething
	 * runs.
	 */
	public static SavingStrategy createSaveDraftSaveStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final boolean isAddendum, final Supplier draftDataSupplier, final DictationFinalizer dictationFinalizer, final boolean isLinked) {
		Preconditions.checkNotNull(draftDataSupplier);
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new SaveDraftStrategy(dictationFinalizer, universalWorkflowItemId, isAddendum, draftDataSupplier, isLinked);
	}

	/**
	 * Overload for byte-based save data. The compiler chooses between this and the
	 * FileDictationSaveData overload from the declared type of the argument.
	 */
	public static SavingStrategy createDictationSaveStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final boolean isAddendum, final DictationSaveData.BytesDictationSaveData dictationSaveData, final DictationFinalizer dictationFinalizer, final boolean isLinked) {
		Preconditions.checkNotNull(dictationSaveData);
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new BytesDictationSaveStrategy(dictationFinalizer, universalWorkflowItemId, dictationSaveData, isAddendum, isLinked);
	}

	/**
	 * Takes no payload, so only the id and the two flags reach finishDictation when the strategy
	 * saves.
	 */
	public static SavingStrategy createFinishDictationStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final boolean isAddendum, final DictationFinalizer dictationFinalizer, final boolean isLinked) {
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new FinishDictationStrategy(dictationFinalizer, universalWorkflowItemId, isAddendum, isLinked);
	}

	public static SavingStrategy createDictationSaveStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final boolean isAddendum, final DictationSaveData.FileDictationSaveData dictationSaveData, final DictationFinalizer dictationFinalizer, final boolean isLinked) {
		Preconditions.checkNotNull(dictationSaveData);
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new FileDictationSaveStrategy(dictationFinalizer, universalWorkflowItemId, dictationSaveData, isAddendum, isLinked);
	}

	/**
	 * Label shared by the three plain dictation strategies: true gives "addendum" and false gives
	 * "dictation".
	 */
	static String addendumOrDictation(final boolean addendum) {
		return addendum ? "addendum" : "dictation";
	}

	/**
	 * organizationCode is not null-checked and reaches finishSigning as given. The
	 * ReportTextProvider is kept and not read until saveSomething runs.
	 */
	public static SavingStrategy createSignSaveStrategy(final UniversalWorkflowItemId universalWorkflowItemId, final DictationFinalizer dictationFinalizer, final boolean isAddendum, final ReportTextProvider reportTextProvider, final String organizationCode, final boolean isLinked) {
		Preconditions.checkNotNull(reportTextProvider);
		Preconditions.checkNotNull(dictationFinalizer);
		Preconditions.checkNotNull(universalWorkflowItemId);
		return new SignSaveStrategy(dictationFinalizer, universalWorkflowItemId, reportTextProvider, isAddendum, organizationCode, isLinked);
	}

	/* default */static final class SaveDraftStrategy implements SavingStrategy {
		final DictationFinalizer dictationFinalizer;
		final UniversalWorkflowItemId universalItemId;
		final boolean isAddendum;
		/**
		 * Held only so it can be handed to finishSavingDraft. This class never calls it.
		 */
		final Supplier draftDataSupplier;
		final boolean isLinked;

		SaveDraftStrategy(DictationFinalizer dictationFinalizer,
				UniversalWorkflowItemId universalItemId, boolean isAddendum, Supplier draftDataSupplier, boolean isLinked) {
			this.dictationFinalizer = dictationFinalizer;
			this.universalItemId = universalItemId;
			this.isAddendum = isAddendum;
			this.draftDataSupplier = draftDataSupplier;
			this.isLinked = isLinked;
		}

		@Override
		public void saveSomething() throws IOException,
				OutOfSpaceException, FileAccessException {
			// Delegates straight to finishSavingDraft. Any IOException, OutOfSpaceException or
			// FileAccessException it throws goes to the caller unchanged.
			dictationFinalizer.finishSavingDraft(universalItemId, isAddendum, draftDataSupplier, isLinked);
		}

		@Override
		public void transitionToTransferring(final DictationState dictationState) {
			// Drafts use the draft-specific transition. Every other strategy in this factory calls
			// transitionToTransferring instead.
			dictationState.transitionToTransferringDraft();
		}

		@Override
		public String getActionName() {
			// Fixed label that does not depend on isAddendum.
			return "save draft";
		}
	}

	/* default */static final class BytesDictationSaveStrategy implements SavingStrategy {
		final DictationFinalizer dictationFinalizer;
		final UniversalWorkflowItemId universalItemId;
		final DictationSaveData.BytesDictationSaveData dictationSaveData;
		final boolean isAddendum;
		final boolean isLinked;

		BytesDictationSaveStrategy(DictationFinalizer dictationFinalizer,
				UniversalWorkflowItemId universalItemId, DictationSaveData.BytesDictationSaveData dictationSaveData, boolean isAddendum,
				boolean isLinked) {
			this.dictationFinalizer = dictationFinalizer;
			this.universalItemId = universalItemId;
			this.dictationSaveData = dictationSaveData;
			this.isAddendum = isAddendum;
			this.isLinked = isLinked;
		}

		@Override
		public void saveSomething() throws IOException,
				OutOfSpaceException, FileAccessException {
			// Passes the byte-based save data straight through with the two flags. Failures from
			// the finalizer are not caught here.
			dictationFinalizer.finishDictation(universalItemId, dictationSaveData, isAddendum, isLinked);
		}

		@Override
		public void transitionToTransferring(final DictationState dictationState) {
			dictationState.transitionToTransferring();
		}

		@Override
		public String getActionName() {
			// Example: an addendum strategy returns "addendum", and any other returns "dictation".
			return SavingStrategyFactory.addendumOrDictation(isAddendum);
		}
	}

	/* default */static final class FinishDictationStrategy implements SavingStrategy {
		final DictationFinalizer dictationFinalizer;
		final UniversalWorkflowItemId universalItemId;
		final boolean isAddendum;
		final boolean isLinked;

		FinishDictationStrategy(DictationFinalizer dictationFinalizer,
				UniversalWorkflowItemId universalItemId, boolean isAddendum, boolean isLinked) {
			this.dictationFinalizer = dictationFinalizer;
			this.universalItemId = universalItemId;
			this.isAddendum = isAddendum;
			this.isLinked = isLinked;
		}

		@Override
		public void transitionToTransferring(final DictationState dictationState) {
			dictationState.transitionToTransferring();
		}

		@Override
		public void saveSomething() throws IOException,
				OutOfSpaceException, FileAccessException {
			// Calls the three-argument finishDictation, so unlike the Bytes and File strategies it
			// hands no save data to the finalizer.
			dictationFinalizer.finishDictation(universalItemId, isAddendum, isLinked);
		}

		@Override
		public String getActionName() {
			return SavingStrategyFactory.addendumOrDictation(isAddendum);
		}
	}

	/* default */static final class FileDictationSaveStrategy implements SavingStrategy {
		final DictationFinalizer dictationFinalizer;
		final UniversalWorkflowItemId universalItemId;
		/**
		 * File-backed counterpart of BytesDictationSaveStrategy. The two classes differ only in
		 * the type of this field.
		 */
		final DictationSaveData.FileDictationSaveData dictationSaveData;
		final boolean isAddendum;
		final boolean isLinked;

		FileDictationSaveStrategy(DictationFinalizer dictationFinalizer,
				UniversalWorkflowItemId universalItemId, DictationSaveData.FileDictationSaveData dictationSaveData, boolean isAddendum,
				boolean isLinked) {
			this.dictationFinalizer = dictationFinalizer;
			this.universalItemId = universalItemId;
			this.dictationSaveData = dictationSaveData;
			this.isAddendum = isAddendum;
			this.isLinked = isLinked;
		}

		@Override
		public void saveSomething() throws IOException,
				OutOfSpaceException, FileAccessException {
			dictationFinalizer.finishDictation(universalItemId, dictationSaveData, isAddendum, isLinked);
		}

		@Override
		public void transitionToTransferring(final DictationState dictationState) {
			dictationState.transitionToTransferring();
		}

		@Override
		public String getActionName() {
			return SavingStrategyFactory.addendumOrDictation(isAddendum);
		}
	}

	/* default */static final class SignSaveStrategy implements SavingStrategy {
		final DictationFinalizer dictationFinalizer;
		final UniversalWorkflowItemId universalItemId;
		/**
		 * Read afresh on every saveSomething call, so each save asks it for the report again.
		 */
		final ReportTextProvider reportTextProvider;
		final boolean isAddendum;
		final String organizationCode;
		final boolean isLinked;

		SignSaveStrategy(DictationFinalizer dictationFinalizer,
				UniversalWorkflowItemId universalItemId, ReportTextProvider reportTextProvider, boolean isAddendum,
				String organizationCode, boolean isLinked) {
			this.dictationFinalizer = dictationFinalizer;
			this.universalItemId = universalItemId;
			this.reportTextProvider = reportTextProvider;
			this.isAddendum = isAddendum;
			this.organizationCode = organizationCode;
			this.isLinked = isLinked;
		}

		@Override
		public void saveSomething() throws IOException,
				OutOfSpaceException, FileAccessException, ReportTextProviderException {
			// getReport() is evaluated as an argument before finishSigning is entered. If it
			// throws ReportTextProviderException, the save stops before anything reaches the
			// finalizer. This is the only strategy whose throws clause includes that exception,
			// and the interface declares it so this override can throw it.
			dictationFinalizer.finishSigning(universalItemId, reportTextProvider.getReport(), isAddendum, organizationCode, isLinked);
		}

		@Override
		public void transitionToTransferring(final DictationState dictationState) {
			dictationState.transitionToTransferring();
		}

		@Override
		public String getActionName() {
			// The non-addendum label differs from addendumOrDictation: false gives "signed
			// report", and true still gives "addendum".
			return isAddendum ? "addendum" : "signed report";
		}
	}
}
