/*
 * Runnable that finalizes one stored dictation or addendum on the workflow service and reports
 * progress to a TransferProcessListener. run signals start, makes sure a dictation state exists,
 * reads the audio through the subclass and uploads it. Uploads go through WorkflowServices5 when
 * one is given and through WorkflowServices1 otherwise. On success the subclass removes the local
 * files and completion is signalled. A TransferException instead increments the stored failure
 * count, moves the files to the failure store once checkTooManyFailures says so, and signals
 * cancellation. A dictation rejected because of certain lock states is retried as an addendum if
 * it is under 30 days old.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

abstract class AbstractUploadRunnable implements Runnable {

	/**
	 * Age limit in days beyond which a locked dictation is no longer resubmitted as an addendum.
	 */
	private static final int CONVERT_TO_ADDENDUM_STALENESS_DAYS = 30;
	private static final String ADDENDUM_ACTION = "addendum";
	private static final String DICTATION_ACTION = "dictation";

	private final WorkflowServices1 mWorkflowServices1;
	private final WorkflowServices5 mWorkflowServices5;
	private final WorklistAuditSender mAuditSender;
	private final DataStore mMetaDataStore;
	private final String mUniqueId;
	private final TransferMetaData mMetaData;
	private final TransferProcessListener mUploadListener;
	private final String mPacsUsername;
	private final Notifier mNotifier;

	AbstractUploadRunnable(String uniqueId,
			String pacsUserName,
			TransferMetaData metaData,
			TransferProcessListener uploadListener,
			DataStore metaDataStore,
			WorkflowServices1 workflowServices,
	        WorkflowServices5 workflowServices5,
			Notifier notifier,
            WorklistAuditSender auditSender) {
		mUniqueId = uniqueId;
		mPacsUsername = pacsUserName;
		mMetaData = metaData;
		mUploadListener = uploadListener;
		mMetaDataStore = metaDataStore;
		mWorkflowServices1 = workflowServices;
		mWorkflowServices5 = workflowServices5;
        mAuditSender = auditSender;
		mNotifier = notifier;
	}

	abstract void removeFiles() throws TransferException;
	abstract void moveToFailureStore() throws TransferException;
	abstract WorklistAudioData readAudioData() throws IOException;

	/**
	 * Files are removed only after a successful upload, so a failed upload keeps them for a later
	 * retry. A failure to remove them is only logged, and completion is still signalled.
	 */
	@Override
	public final void run() {
		try {
			signalUploadStarted();
			performUpload();
			removeFilesAndHandleException();
			signalUploadComplete();
		} catch (TransferException ex) {
			signalCancellation(ex, ex.getMessage());
		}
	}

	private void performUpload() throws TransferException {
		BasicMetaData basicData = mMetaData.getBasicMetaData();

        // Every workflow item id, leading and linked, is registered with the listener before the
        // upload is attempted.
        mUploadListener.ensureDictationStateExists(basicData.getAllWorkflowItemIds(),
                basicData.isAddendum(), basicData.isLinked(), false);

        upload(mMetaData);
	}

	private void signalUploadStarted() {
		mUploadListener.taskStarted(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds());
	}

	private void signalUploadComplete() {
		mUploadListener.taskCompleted(mUniqueId, mMetaData);
	}

	private void removeFilesAndHandleException() {
		try {
			removeFiles();
		} catch (TransferException ex) {
			DebugUtilities.printException(
			        "Unexpected exception while attempting the cleanup the temporary files.", ex);
		}
	}

	final String getUniqueId() {
		return mUniqueId;
	}

	/**
	 * Logs the failure and increments the failure count on the stored metadata item; a failure to
	 * increment is only logged. The listener receives the UI message, with advice appended
	 * according to whether the files were moved to the failure store, plus that same flag.
	 */
	private void signalCancellation(Throwable originalException, String uiMessage) {
		DebugUtilities.printException("Failed to finalize " + mUniqueId + " on the PACS. " + uiMessage, originalException);

		try {
			MetaDataStoreUtils.incrementFailureCount(mMetaDataStore.getItem(mUniqueId), TransferMetaData.class.getClass());
		} catch (IOException ex) {
			DebugUtilities.printException("signalCancellation: Unexpected exception while trying to increment the failure count.", ex);
		}

		StringBuilder finalUIMessage = new StringBuilder(uiMessage);
		boolean failureStoreMoved = false;
		// checkTooManyFailures decides between parking the files in the failure store and leaving
		// them for another attempt.
		if (TransferRunnableUtils.checkTooManyFailures(mMetaDataStore, mUniqueId, mPacsUsername,
		        "Finalization failed.", originalException, mNotifier,
		        mMetaData.getBasicMetaData().toString())) {
			moveToFailureStoreAndHandleExceptions();
			finalUIMessage.append(" Please see your PACS administrator.");
			failureStoreMoved = true;
		} else {
			finalUIMessage.append(" MelvaVo will try again in a few minutes.");
		}
		mUploadListener.taskCancelled(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds(), finalUIMessage.toString(), failureStoreMoved);
	}

	private void moveToFailureStoreAndHandleExceptions() {
		try {
			moveToFailureStore();
		} catch (TransferException ex) {
			DebugUtilities.printException("Unexpected exception while attempting to move files to the failure store", ex);
		}
	}

	/**
	 * Reads the audio first; if it can't be read, the TransferException message warns that
	 * duplicates may occur. A locking failure on an addendum fails at once. A locking failure on a
	 * dictation goes to handleLockingExceptionDictation, whose UploadIllegalStateException is
	 * wrapped like the others. Every failure leaves this method as a TransferException.
	 */
	final void upload(TransferMetaData metaData) throws TransferException {
		String actionType = metaData.isAddendum() ? ADDENDUM_ACTION : DICTATION_ACTION;
		DebugManager.getDefault().printTrace("Uploading the " + actionType + " for : " + formatUiString(metaData));
		WorklistAudioData audioData;
		try {
			audioData = readAudioData();
		} catch (IOException ex) {
			throw new TransferException(createFailureToReadAudioUiString(metaData, actionType), ex);
		}

		try {
			if (metaData.isAddendum()) {
				addAddendum(metaData, audioData);
			} else {
				addDictation(metaData, audioData);
			}
		} catch (WorkflowLockingException ex) {
			String message = createFailureToUploadUiString(metaData, actionType);
			if (metaData.isAddendum()) {
				throwUploadFailureTransferException(metaData, actionType, ex);
			} else {
				try {
					handleLockingExceptionDictation(metaData, audioData, ex, message);
				} catch (UploadIllegalStateException e) {
					throwUploadFailureTransferException(metaData, actionType, e);
				}
			}
		} catch (ServiceException ex) {
			throwUploadFailureTransferException(metaData, actionType, ex);
		} catch (UploadIllegalStateException e) {
			throwUploadFailureTransferException(metaData, actionType, e);
		}
	}

	private static void throwUploadFailureTransferException(TransferMetaData metaData, String actionType, Exception ex)
	        throws TransferException {
		throw new TransferException(createFailureToUploadUiString(metaData, actionType), ex);
	}

	private static String createFailureToUploadUiString(TransferMetaData metaData, String actionType) {
		return "Unable to finalize the " + actionType + " for " + formatUiString(metaData) + ".";
	}

	private static String createFailureToReadAudioUiString(TransferMetaData metaData, String actionType) {
		return "Unable to finalize the " + actionType + " for " + formatUiString(metaData) + ". Duplicates may occur.";
	}

	private static String formatUiString(TransferMetaData metaData) {
		WorkflowItemId itemId = metaData.getBasicMetaData().getLeadingItemId();
		return "patient id: " + itemId.getPatientId() + " accession number: " + itemId.getAccessionNumber();
	}

	final DataStore getMetaDataStore() {
		return mMetaDataStore;
	}

	@SuppressWarnings("serial")
	static class UploadIllegalStateException extends Exception {
		public UploadIllegalStateException(String message) {
			super(message);
		}
	}

	/**
	 * Resubmits a locked dictation as an addendum, but only for the listed lock states and only
	 * when the dictation was created within the last 30 days. For example, 30 days is
	 * 2,592,000,000 ms, so a dictation created 31 days ago falls below the threshold and fails
	 * without a cause attached. A ServiceException from the addendum call is rethrown under the
	 * addendum action, while UploadIllegalStateException passes up to upload.
	 */
	private void handleLockingExceptionDictation(TransferMetaData transferMetaData,
			WorklistAudioData audioData, WorkflowLockingException ex, String uiMessage)
	        throws TransferException, UploadIllegalStateException {
		// Only these lock states allow retrying the dictation as an addendum.
		String lockState = ex.getLockState();
		ImmutableSet<String> validLockStates = ImmutableSet.of("dictated", "transcribe-locked", "transcribed");
		if (!validLockStates.contains(lockState)) {
			throw new TransferException(uiMessage, ex);
		}

		DebugUtilities.printTrace("Could not send dictation to the PACS as its " +
				"state on the PACS is " + ex.getLockState() + " by " + ex.getLockOwnerName() + " for " +
				formatUiString(transferMetaData));

		long thirtyDaysAgoInMillis = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(CONVERT_TO_ADDENDUM_STALENESS_DAYS);
		if (transferMetaData.getCreationDate().getTime() < thirtyDaysAgoInMillis) {
			DebugUtilities.printWarning("Cannot convert dictation to an addendum " +
					"as the dictation is older than " +
					CONVERT_TO_ADDENDUM_STALENESS_DAYS + " days. " +
					formatUiString(transferMetaData));
			throw new TransferException(uiMessage);
		}

		DebugUtilities.printTrace("Will try to upload the dictation as an addendum for " +
				formatUiString(transferMetaData));
		try {
			addAddendum(transferMetaData, audioData);
		} catch (ServiceException e) {
			throwUploadFailureTransferException(transferMetaData, ADDENDUM_ACTION, e);
		}
	}

	/**
	 * WorkflowServices5 finishes every item id together and receives the linked flag. The legacy
	 * path finishes only the leading item and rejects metadata that has linked items. The audit
	 * runs only after the service call returns without throwing.
	 */
	private void addDictation(TransferMetaData metaData, WorklistAudioData audioData)
	        throws ServiceException, UploadIllegalStateException {
		long startTime = System.currentTimeMillis();
		if (mWorkflowServices5 != null) {
	        mWorkflowServices5.finishDictations(TransferMetaDataUtils.extractAllWorkflowItemIds(metaData),
	                metaData.getCreationDate(), audioData, metaData.isLinked());
		} else {
		    if (!metaData.getBasicMetaData().getLinkedItems().isEmpty()) {
		        throw new UploadIllegalStateException("Can not finish dictation for linked orders on legacy workflow service");
		    }
		    mWorkflowServices1.finishDictation(metaData.getBasicMetaData().getLeadingItemId(),
	                metaData.getCreationDate(), audioData);
		}
		printSendingMessage(DICTATION_ACTION, startTime);
		auditDictationComplete(metaData);
	}

	/**
	 * Sends one dictation-completed audit per workflow item, using that item's accession number.
	 */
	private void auditDictationComplete(TransferMetaData metaData) {
        Iterable<WorkflowItemId> accessionList = TransferMetaDataUtils.extractAllWorkflowItemIds(metaData);
        for (WorkflowItemId workflowItem : accessionList) {
            mAuditSender.auditDictationCompleted(workflowItem.getAccessionNumber());
        }
	}

	/**
	 * Mirrors addDictation for addenda, with the same legacy check on linked items, but sends no
	 * audit.
	 */
	private void addAddendum(TransferMetaData metaData, WorklistAudioData audioData) throws ServiceException, UploadIllegalStateException {
	    long startTime = System.currentTimeMillis();
	    if (mWorkflowServices5 != null) {
	        mWorkflowServices5.addAddenda(TransferMetaDataUtils.extractAllWorkflowItemIds(metaData),
	                metaData.getCreationDate(), audioData, metaData.isLinked());
	    } else {
            if (!metaData.getBasicMetaData().getLinkedItems().isEmpty()) {
                throw new UploadIllegalStateException("Can not add addendum for linked orders on legacy workflow service");
            }
            mWorkflowServices1.addAddendum(metaData.getBasicMetaData().getLeadingItemId(),
	                metaData.getCreationDate(), audioData);
	    }
		printSendingMessage(ADDENDUM_ACTION, startTime);
	}

	private void printSendingMessage(String actionType, long startTime) {
		long elapasedTime = System.currentTimeMillis() - startTime;
		DebugUtilities.printTrace(">> Sending " + actionType + " took: " + elapasedTime + " ms");
	}
}
