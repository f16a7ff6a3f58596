package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.util.List;

/**
 * This interface is use to listen to events in the TransferManager. It needs to be notified when a Transfer
 * occurs in order to update the gui
 *
 */
public interface TransferListener {
	/**
	 * This method is called when a dictation process which includes transcoding has started
	 */
	void conversionStarted(List<WorkflowItemId> itemIds);

	/**
	 * This method is called when a dictation audio upload started. If the batch sending is activated,
	 * this method will not be called
	 */
	void audioUploadStarted(List<WorkflowItemId> itemIds);

	/**
	 * This method is called when the web services are called to upload the tags. If the batch sending
	 * is activated, this method will not be called
	 */
	void dictationArchiveDataUploadStarted(List<WorkflowItemId> linkedItemIds);

	/**
	 * This method is called when the web services that sign the report start
	 */
	void reportUploadStarted(List<WorkflowItemId> itemIds);

	/**
	 * This method is called to make a check in the WorkflowService to tell him that the items passed in parameter are meant
	 * to be sent to the workflow service
	 */
	void ensureDictationStateExists(List<WorkflowItemId> items, boolean isAddendum, boolean batchSupported, boolean waitUntilCompleted);

	/**
	 * Counterpart of audioUploadStarted.
	 */
	void audioUploadCompleted(List<WorkflowItemId> itemIds);

	/**
	 * Counterpart of dictationArchiveDataUploadStarted.
	 */
	void dictationArchiveDataUploadCompleted(List<WorkflowItemId> itemIds);

	/**
	 * This method is called once after the last step {@link #reportUploadStarted(List)} was completed
	 */
	void reportUploadCompleted(List<WorkflowItemId> itemIds);

	/**
	 * This method is called when the call to the webservices to save the draft has started
	 */
	void saveDraftSaveStarted(List<WorkflowItemId> itemIds);

	/**
	 * This method is called when the call to the webservices to save the draft has ended
	 */
	void saveDraftSaveCompleted(List<WorkflowItemId> itemIds);

	/**
	 * This method can be called at different moments of the process. Interested objects must belong to itemIds.
	 * the message give some details about the error made.
	 */
	void error(List<WorkflowItemId> interestedItems, String message);

	/**
	 * This method will be called when a fatal error occurs. An action from the user is required.
	 * Interested objects must belong to itemIds. The message give some details about the error made.
	 */
	void fatalError(List<WorkflowItemId> interestedItems, String message);
}
