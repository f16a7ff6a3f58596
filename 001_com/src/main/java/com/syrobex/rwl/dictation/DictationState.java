package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

public interface DictationState {

	/**
	 * Sets the handler used for worklist locking errors.
	 */
	void setWorklistLockingErrorHandler(WorklistLockingErrorHandler worklistLockingErrorHandler);

	/**
	 * Returns the lock controller if one exists; ensureDictationLockControllerExists can be called
	 * to create it.
	 */
	Optional<DictationLockController> getDictationLockController();

	boolean isAddendumStarted();

	/**
	 * Clears all the states on the current DictationState object and prepares it
	 * to be made active again.
	 */
	void startAddendum();

	void transitionToDone();

	void cancel();

	/**
	 * @param isFromParked if true then this parking instance was from the ParkedState, which already parked
	 *                     its lock, thus we can avoid redundant unlocking.
	 */
	void resumeTransferring(boolean isFromParked, boolean doPostRefreshLock);

	/**
	 * Used so the dictation state is set to parked.
	 */
	void setParked(boolean isDraftParked);

	void transitionToTransferring();

	void transitionToTransferringDraft();

	void transitionToLongTermParked();

	void startDictation();

	/**
	 * Unlike startDictation, this returns the resulting lock status to the caller.
	 */
	DictationLockStatus startSynchronousDictation();

	void ensureDictationLockControllerExists();

	void finishLoadingDraft();

	/**
	 * The listener is told when the asynchronous lock I/O for the addendum request finishes.
	 */
	void startAsynchronousAddendumRequest(DictationLockController.DictationIoFinishListener listener);

}
