/*
 * Static helpers for the MMR workflow manager: they convert a CDA report to HTML with the standard
 * XSL, block until a manager reports it is initialized, update the order and lock data of a
 * dictation, and build a callable that discards a dictation. The dictation helpers take a
 * DictationManager and look the dictation up by its UniversalWorkflowItemId on every call.
 * refreshOrderInfo and setLockData first assert that they run on the event dispatch thread. The
 * discard callable uses isCurrentDictation so that a dictation that is current is suspended before
 * it is closed.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformer;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformerException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;

import java.io.IOException;

public class MmrWorkflowManagerUtils {
	/**
	 * Default wait for waitForInitialization, in milliseconds; 30000 ms allows about 300 polls at
	 * the 100 ms interval.
	 */
	private static final int DEFAULT_WAIT_TIMEOUT = 30000;

	/**
	 * Blank input, as judged by StringCheck.isStringBlank, is returned unchanged without reading
	 * the XSL. Otherwise a new transformer is built from the standard XSL on every call, and both
	 * read and transform failures surface as MultiMethodDictationException.
	 */
	public static String convertReportToStandardHtml(final String report) throws MultiMethodDictationException {
		if (StringCheck.isStringBlank(report)) {
			return report;
		}

		final CdaToHtmlTransformer cdaTransformer = new CdaToHtmlTransformer(getStandardXslData());
		DebugUtilities.printTrace("Trying to convert CDA to standard IMS HTML...");
		try {
			return cdaTransformer.transform(report);
		} catch (final CdaToHtmlTransformerException e) {
			throw new MultiMethodDictationException("Failed to convert CDA report to standard IMS HTML.", e);
		}
	}

	static void waitForInitialization(final MmrWorkflowManager manager) {
		waitForInitialization(manager, DEFAULT_WAIT_TIMEOUT);
	}

	/**
	 * Returns at once if the manager is already initialized; otherwise it polls until the
	 * deadline. For example, with 30000 ms, a manager that finishes after 2.35 s is seen on the
	 * next poll, at roughly 2.4 s. Reaching the deadline throws the unchecked
	 * InitializationTimeoutException, and an interruption is rethrown as IllegalStateException.
	 */
	private static void waitForInitialization(final MmrWorkflowManager manager, final int timeout) {
		if (manager.isInitialized()) {
			return;
		}
		DebugUtilities.printTrace("Waiting for MMR workflow manager to be initialized...");

		final long endSleepTime = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < endSleepTime) {
			if (manager.isInitialized()) {
				DebugUtilities.printTrace("MMR workflow manager is initialized.");
				return;
			}
			try {
				// poll the initialization state every 100 ms
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				throw new IllegalStateException("Got interrupted while waiting for the communication interface initialization", e);
			}
		}
		throw new InitializationTimeoutException("The communication interface took more then " + timeout + " ms to initialize");
	}

	static void refreshOrderInfo(final DictationManager manager, final UniversalWorkflowItemId itemId, final OrderInfo orderInfo,
			final MatchingTemplateInformation templateInfo) throws MultiMethodDictationException {
		EventQueueUtilities.ensureEventDispatcherThread();
		DebugUtilities.printTrace("setOrderInformation called on the MMR manager for: " + itemId);

		// The dictation must already be known for itemId, because Guava's Optional.get throws
		// IllegalStateException when the value is absent.
		final Optional<MultiMethodReportingDictation> dictationToModify = manager.getDictation(itemId);
		final MultiMethodReportingDictation dictation = dictationToModify.get();
		dictation.setOrderInfo(orderInfo);
		// Template ids from the matching information replace the dictation's filtered template
		// list alongside the new order info.
		dictation.setFilteredTemplateIds(templateInfo.getMatchingTemplateIds());
	}

	static void setLockData(final DictationManager manager, final UniversalWorkflowItemId itemId, final DictationType type,
			final Optional lockData, final IvCommunicator communicator) throws MultiMethodDictationException {
		EventQueueUtilities.ensureEventDispatcherThread();
		DebugUtilities.printTrace("setLockData called on the MMR manager for: " + itemId);
		final MultiMethodReportingDictation dictation = manager.getDictation(itemId).get();

		dictation.setLockInfo(type, lockData);
		// Only a present lock tells the communicator that draft loading has finished. An absent
		// lock is still passed to setLockInfo but sends no notification.
		if (lockData.isPresent()) {
			communicator.finishedLoadingDraft(itemId);
		}
	}

	/**
	 * A null itemId fails fast with NullPointerException. With no current dictation the result is
	 * false; otherwise the ids are compared with equals.
	 */
	static boolean isCurrentDictation(final DictationManager manager, final UniversalWorkflowItemId itemId) {
		Preconditions.checkNotNull(itemId);
		final Optional<MultiMethodReportingDictation> currentDictation = manager.getCurrentDictation();
		if (!currentDictation.isPresent()) {
			return false;
		}
		return itemId.equals(currentDictation.get().getUniversalItemId());
	}

	static EdtWorkflowCallable createDiscardCallable(final DictationManager manager, final UniversalWorkflowItemId itemId) {
		Preconditions.checkNotNull(manager);
		Preconditions.checkNotNull(itemId);

		return new EdtWorkflowCallable() {
			@Override
			public Void call() {
				DebugUtilities.printTrace("Discard request for: " + itemId + ".");
				final Optional<MultiMethodReportingDictation> dictationToClose = manager.getDictation(itemId);
				// Unknown ids only log and return, so a repeated or late discard request for the
				// same item does nothing.
				if (!dictationToClose.isPresent()) {
					DebugUtilities.printTrace("Discard request for: " + itemId + " ignored since it is unknown.");
					return null;
				}
				// The current dictation is suspended before it is closed; any other dictation is
				// closed directly.
				if (MmrWorkflowManagerUtils.isCurrentDictation(manager, itemId)) {
					DebugUtilities.printTrace("Dictation " + itemId + " is the current dictation. Suspending first.");
					manager.suspendCurrentDictation();
				}
				// The finally block makes the manager discard the dictation even if close throws,
				// and the close exception still propagates to the caller.
				try {
					dictationToClose.get().close();
				} finally {
					manager.discardDication(dictationToClose.get());
				}
				return null;
			}
		};
	}

	/**
	 * Wraps an IOException as MultiMethodDictationException so callers of
	 * convertReportToStandardHtml handle a single checked type.
	 */
	private static byte[] getStandardXslData() throws MultiMethodDictationException {
		try {
			return CdaToHtmlTransformer.readXslFromStandardFile();
		} catch (final IOException e) {
			throw new MultiMethodDictationException("Failed to read standard XSL data", e);
		}
	}

	/**
	 * Unchecked, so waitForInitialization can report a timeout without a throws clause; a caller
	 * that wants to recover must catch it explicitly.
	 */
	static class InitializationTimeoutException extends RuntimeException {
		public InitializationTimeoutException(final String message) {
			super(message);
		}
	}
}
