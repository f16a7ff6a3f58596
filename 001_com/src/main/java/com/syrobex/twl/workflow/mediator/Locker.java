package com.syrobex.twl.workflow.mediator;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * A scheme for obtaining locks on transcription items in the queue server.  Acquire locks will thrown an exception if the item
 * is checked out.
 *
 */
public interface Locker
{
	/**
	 * Implementations signal a refused lock only by throwing. Returning normally means the lock is
	 * held.
	 */
	public void acquireLock(TranscriptionistWorklistItem itemForDetails)
		throws ServiceException;

	public void cancelLock(TranscriptionistItemId itemIdentifier);

	/**
	 * Does nothing for both calls, so every item counts as lockable and nothing is released on
	 * cancel.
	 */
	public static final Locker TEST_TRIVIAL_LOCKER = new Locker() {

		@Override
		public void acquireLock(TranscriptionistWorklistItem itemForDetails)
				throws ServiceException {
			// nothing
		}

		@Override
		public void cancelLock(TranscriptionistItemId itemIdentifier) {
			// nothing
		}
	};
}
