package com.syrobex.rwl.localstate;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;

/**
 * Utilities related to the tracking of local worklist states.
 *
 */
public class LocalStateTrackerUtilities
{
	/**
	 * The in-flight states: transfers in progress and CANCEL_PENDING. A null state is not a
	 * member.
	 */
	private static final ImmutableSet<LocalState> TRANSITION_LOCAL_STATES = ImmutableSet.of(LocalState.TRANSFERRING,
			LocalState.ADDENDUM_TRANSFERRING, LocalState.ADDENDUM_TRANSFERRING_DRAFT, LocalState.TRANSFERRING_DRAFT,
			LocalState.CANCEL_PENDING);

	/**
	 * Convenience function to check if this report has already been dictated.
	 *
	 * @param inTracker tracks the local states
	 * @param inOrderInstanceId the order to be checked.
	 * @return true if it has been already dictated.
	 */
	public static boolean isAlreadyDictated(LocalOrderStateTracker inTracker, WorkflowItemId inOrderInstanceId)
	{
		// Throws IllegalStateException if the number of LocalState constants is no longer 13.
		LocalState.checkExpectedStates(13);

		final LocalState localState = inTracker.getLocalState(inOrderInstanceId);
		return isAlreadyDictated(localState);
	}

	/**
	 * Check if the given report has already been dictated.
	 *
	 * @param inLocalState The local state of the report.
	 * @return true when the report has already been dictated.
	 */
	public static boolean isAlreadyDictated(LocalState inLocalState)
	{
		// DONE counts as dictated, but only while it lasts. With the default tracker it expires to
		// null after a minute, and the order then reads as unstarted.
		LocalState.checkExpectedStates(13); //Update the implemented states number if new states are defined

		// PARKED, LONG_TERM_PARKED, DICTATING and TRANSFERRING_DRAFT are not dictated. Every
		// ADDENDUM_* state is, since an addendum implies an existing report. Null returns false.
		return inLocalState == LocalState.DONE || inLocalState == LocalState.TRANSFERRING ||
				inLocalState == LocalState.ADDENDING || inLocalState == LocalState.ADDENDUM_PARKED ||
				inLocalState == LocalState.ADDENDUM_TRANSFERRING||inLocalState == LocalState.ADDENDUM_TRANSFERRING_DRAFT ||
				inLocalState == LocalState.ADDENDUM_LONG_TERM_PARKED || inLocalState == LocalState.ADDENDUM_DONE;
	}

	/**
	 * Check if the given report has not been dictated yet.
	 *
	 * @param inLocalState The local state of the report.
	 * @return true when the report has not been dictated yet.
	 */
	public static boolean isUnstarted(LocalState inLocalState)
	{
		LocalState.checkExpectedStates(13); //Update the implemented states number if new states are defined

		// Null means no local state, which includes a state that has timed out. CANCEL_PENDING
		// also counts as unstarted even though it is a transition state.
		return inLocalState == null || inLocalState == LocalState.CANCEL_PENDING;
	}

	/**
	 * Return whether this workflow item can be resumed locally.
	 *
	 * @return true if this workflow item can be resumed locally.
	 */
	public static boolean isResumable(LocalState inLocalState)
	{
		LocalState.checkExpectedStates(13); //Update the implemented states number if new states are defined

		// DONE appears in both this method and isAlreadyDictated. Short-term PARKED and the
		// transferring states are not resumable.
		return isUnstarted(inLocalState) || inLocalState == LocalState.LONG_TERM_PARKED ||
				inLocalState == LocalState.ADDENDUM_LONG_TERM_PARKED || inLocalState == LocalState.DONE ||
				inLocalState == LocalState.ADDENDUM_DONE;
	}
	
	/**
	 * Check if the given report is in one of the dictation transition states.
	 *
	 * @param inTracker tracks the local states
	 * @param inOrderInstanceId the order to be checked.
	 * @return true when the report is in a transferring state or the cancel pending state.
	 */
	public static boolean isTransitionState(LocalOrderStateTracker inTracker, WorkflowItemId inOrderInstanceId)
	{
		// A null tracker result returns false, because the set holds no null.
		LocalState.checkExpectedStates(13);
		final LocalState localState = inTracker.getLocalState(inOrderInstanceId);
		return TRANSITION_LOCAL_STATES.contains(localState);
	}
}
