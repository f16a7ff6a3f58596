package com.syrobex.twl.workflow.mediator;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * An entity exposed by the TWL program by which other tools or tabs can control open transcription items further than the interface already affords.
 *
 */
public interface TranscriptionControl
{
	/**
	 * Passed into saveAllAndClose so the caller decides whether finishing goes ahead.
	 */
	public static interface ItemFinisher
	{
		/**
		 * Allow the TWL to finish this item (i.e. any confirmation logic has been resolved).  Return whether TWL allowed it.
		 */
		public boolean finish();
	}

	/**
	 * Open a transcription item (identified by its worklist form) and optionally make it the focus.
	 * If the item is already open, nothing happens other than changing the focus if set to do so.
	 *
	 *
	 * @param identifier
	 *
	 * @return the uti that identifies the transcription item created
	 *
	 * @throws IllegalStateException
	 *            if the resource wanted is already in use by something else (e.g. an open, non-deleted templates tab)
	 */
	public UniversalTranscriptionItemId open(TranscriptionistWorklistItem identifier);

	/**
	 * Puts a lock on the item in the queue server. If the lock fails, an
	 * exception occurs and the item is not opened.
	 *
	 *
	 * @param identifier
	 *
	 * @throws IllegalStateException
	 *            if the resource wanted is already in use by something else (e.g. an open, non-deleted templates tab)
	 * @throws ServiceException
	 */
	public UniversalTranscriptionItemId openAndAcquireLock(TranscriptionistWorklistItem identifier)
		throws IllegalStateException, ServiceException;

	/**
	 * Ensures the transcription item is at the front of the worklist and is the main transcription tab.
	 *
	 * @param interfaceCompatibleItemId
	 * @return true if the item was currently open (and thus the operation was successful)
	 */
	public boolean makeCurrent(UniversalTranscriptionItemId interfaceCompatibleItemId);

	/**
	 * Background the item, if it's currently open and foreground. Background this specified item speculatively even if it's not frontmost,
	 * whereas a user-initiated backgrounding should operate on the frontmost tab.
	 *
	 * @param interfaceCompatibleItemId
	 *
	 * @return whether the item was currently open at the time of the request
	 */
	public boolean background(UniversalTranscriptionItemId interfaceCompatibleItemId);

	/**
	 * Saves everything about this item; opens it and saves if necessary.
	 *
	 * @param interfaceCompatibleItemId
	 * @return true if the item was open and correspondingly whether the save was successful or not
	 */
	public boolean saveAllAndClose(UniversalTranscriptionItemId interfaceCompatibleItemId, ItemFinisher doSave);

	/**
	 * Deletes the entire item if possible.
	 *
	 *
	 * @param interfaceCompatibleItemId
	 * @return true if successful and the item was open in the worklist at the time of the request
	 */
	public boolean confirmAndClose(UniversalTranscriptionItemId interfaceCompatibleItemId);

	/**
	 * Refresh any details in the UI about the item based on the new transcription item itself.  These details may include:
	 * patient information; report properties; order note; priority; transcription preferences (template preferences, etc.);
	 *
	 * @param interfaceCompatibleItemId
	 */
	public void refreshItem(UniversalTranscriptionItemId interfaceCompatibleItemId, TranscriptionistWorklistItem newItem);


	/**
	 * Clear the contents of the open report and close the item; mark it as finished.
	 * @param interfaceCompatibleItemId
	 */
	public void closeAndDiscard(
			UniversalTranscriptionItemId interfaceCompatibleItemId);
}
