/*
 * Reacts to live dictation events that arrive keyed by an external ID. Each handler resolves that
 * ID to a workflow item ID through the converter, then to a dictation through the dictation
 * manager, and checks that it matches the workflow ID passed in. A received draft is filled with
 * dictation attributes, stored and switched to interactive mode, and the controller is told only
 * when that dictation is the current one. Draft and job failures are acted on only for the current
 * dictation. The controller is injected after construction, so setExternalApplicationController
 * must run before those paths are reached.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationController;
import com.syrobex.rwl.integration.multimethodreporting.external.StatusBar.StatusBarMessageType;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaFillerUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.mmodal.cds.ObjectId;

import java.util.concurrent.Callable;

public final class DefaultLiveDictationListener implements LiveDictationListener {
	private final MModalComponentManager mComponentManager;
	private final MultiModalExternalIdConverter mExternalIdConverter;
	private final DictationManager mDictationManager;
	/**
	 * Null until the setter runs; the draft, draft-failure and job-failure paths dereference it
	 * for the current dictation, so an unset controller means a NullPointerException there.
	 */
	private ExternalApplicationController mExternalApplicationController;

	public DefaultLiveDictationListener(MModalComponentManager componentManager,
			MultiModalExternalIdConverter externalIdConverter, DictationManager dictationManager) {
		mComponentManager = componentManager;
		mExternalIdConverter = externalIdConverter;
		mDictationManager = dictationManager;
	}

	public void setExternalApplicationController(ExternalApplicationController externalApplicationController) {
		mExternalApplicationController = externalApplicationController;
	}

	@Override
	public void draftAvailable(UniversalWorkflowItemId workflowId, String externalId, String draftText) {
		EventQueueUtilities.ensureEventDispatcherThread();
		MultiModalReportingDictation dictation = getAssociatedDictation(externalId);
		// An unregistered external ID or an unknown dictation was already logged by the lookup, so
		// the event is dropped.
		if (dictation == null) {
			return;
		}
		UniversalWorkflowItemId universalItemId = dictation.getUniversalItemId();
		// Guava throws IllegalStateException when the event's workflow ID differs from the one
		// registered for this external ID.
		Preconditions.checkState(workflowId.equals(universalItemId));
		DebugUtilities.printTrace("Draft received for external ID: %s", externalId);
		// The job ID lookup polls with one-second sleeps, so it is submitted to the shared thread
		// cache rather than run here.
		printMModalIdTrace(mComponentManager, externalId);
		dictation.setReportText(fillWithDictationInfo(draftText, dictation));
		// A draft arriving after an earlier failure clears the failure flag.
		dictation.setDraftRequestFailed(false);
		try {
			boolean isCurrentDictation = isCurrentDictation(universalItemId);
			// Both current and background dictations start interactive; only the current one is
			// pushed to the external controller below.
			dictation.startInteractive(isCurrentDictation);
			if (isCurrentDictation) {
				String message = "M*Modal Draft received for " + WorklistOrderUtils.formatAccessionNumberList(universalItemId);
				// The status is shown as a normal message, not a popup, with the same text passed
				// for both message arguments.
				setDictationInApplicationController(dictation, message, StatusBarMessageType.NORMAL, false);
			}
		} catch (MultiMethodDictationException mmde) {
			DebugUtilities.printException("Cannot start interactive.", mmde);
		}
	}

	@Override
	public void draftRequestFailed(UniversalWorkflowItemId workflowId, String externalId, String reason) {
		EventQueueUtilities.ensureEventDispatcherThread();
		MultiModalReportingDictation dictation = getAssociatedDictation(externalId);
		if (dictation == null) {
			return;
		}
		UniversalWorkflowItemId universalItemId = dictation.getUniversalItemId();
		Preconditions.checkState(workflowId.equals(universalItemId));
		// A failed draft for a non-current dictation is neither logged nor flagged.
		if (isCurrentDictation(universalItemId)) {
			DebugUtilities.printError("Unable to get the M*Modal draft for " + universalItemId + ": " + reason);
			dictation.setDraftRequestFailed(true);
			mExternalApplicationController.handleDraftRequestFailure(dictation);
		}
	}

	@Override
	public void jobFailed(UniversalWorkflowItemId workflowId, String externalId,
			String reason) {
		EventQueueUtilities.ensureEventDispatcherThread();
		MultiModalReportingDictation dictation = getAssociatedDictation(externalId);
		if (dictation == null) {
			return;
		}
		UniversalWorkflowItemId universalItemId = dictation.getUniversalItemId();
		Preconditions.checkState(workflowId.equals(universalItemId));
		if (isCurrentDictation(universalItemId)) {
			DebugUtilities.printError(String.format("Unable to use job for %s: %s", universalItemId, reason));
			// The dictation is marked failed before the controller handles the failure.
			dictation.failed();
			mExternalApplicationController.handleJobFailure(dictation);			
		}
	}

	/**
	 * Returns null when the external ID has no registered workflow ID or the manager holds no
	 * dictation for it, logging a warning in either case.
	 */
	private MultiModalReportingDictation getAssociatedDictation(String externalId) {
		EventQueueUtilities.ensureEventDispatcherThread();
		UniversalWorkflowItemId universalId = mExternalIdConverter.getDictationIdByExternalId(externalId);
		if (universalId == null) {
			DebugUtilities.printWarning("The following external ID is unknown to the manager. It has not been registered. " + externalId);
			return null;
		}
		// The manager returns the general dictation type, which is cast to the multi-modal
		// subtype, so a dictation of another type raises ClassCastException here.
		Optional<MultiModalReportingDictation> dictation = Optional.fromNullable((MultiModalReportingDictation) mDictationManager.getDictation(universalId).orNull());
		if (!dictation.isPresent()) {
			DebugUtilities.printWarning("The order is unknown to the manager. The order has not been made current: " + universalId);
		}
		return dictation.orNull();
	}

	private static void printMModalIdTrace(final MModalComponentManager componentManager, final String externalId) {
		CallableUtilities.getUnderlyingThreadCache().submit(createPrintJobIdCallable(componentManager, externalId));
	}

	private boolean isCurrentDictation(UniversalWorkflowItemId workflowId) {
		// A null ID fails fast with a NullPointerException from Guava.
		Preconditions.checkNotNull(workflowId);
		return MmrWorkflowManagerUtils.isCurrentDictation(mDictationManager, workflowId);
	}

	private void setDictationInApplicationController(MultiModalReportingDictation dictation, String message,
			StatusBarMessageType messageType, boolean messageShouldBePopup) {
		// Both calls share one try, so if setDictation throws, the status is not updated.
		try {
			mExternalApplicationController.setDictation(dictation);
			mExternalApplicationController.setStatus(message, message, messageType, messageShouldBePopup);
		} catch (MultiMethodDictationException mmde) {
			DebugUtilities.printException("Could not update the dictation.", mmde);
		}
	}

	private static String fillWithDictationInfo(String draftText, MultiModalReportingDictation dictation) {
		// The label passed to the filler reads "draft for " plus the workflow ID's string form.
		return CdaFillerUtilities.fillCdsContent(draftText, "draft for " + dictation.getUniversalItemId(), dictation.getAttributeProvider());
	}

	@SuppressWarnings("boxing")
	private static Callable createPrintJobIdCallable(
			final MModalComponentManager componentManager, final String externalId) {
		return new Callable() {
			@Override
			public Void call() {
				try {
					ObjectId jobId = null;
					int attempts = 10;
					int sleepDurationMillis = 1000;
					DebugUtilities.printTrace("Fetching Job ID for external ID: %s", externalId);
					// Stops at the first non-null ID or after ten calls; the sleep follows every
					// call, so an ID found on the first try still takes one second and a miss
					// takes about ten.
					for (int i = 0; i < attempts && jobId == null; i++) {
						jobId = componentManager.getMModalServerJobId(externalId);
						Thread.sleep(sleepDurationMillis);
					}
					if (jobId != null) {
						DebugUtilities.printTrace("Job ID for external ID %s is: %s", externalId, jobId);
					} else {
						DebugUtilities.printWarning("Job ID could not be found for external ID %s", externalId);
					}
				} catch (MultiModalCommunicationException exception) {
					DebugUtilities.printException(exception, "Unable to obtain a Job ID for external ID %s", externalId);
				} catch (InterruptedException exception) {
					DebugUtilities.printException("Job ID retry process has been interrupted. Stopping", exception);
				}
				return null;
			}
		};
	}
}
