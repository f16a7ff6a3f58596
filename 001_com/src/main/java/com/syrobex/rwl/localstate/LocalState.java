package com.syrobex.rwl.localstate;

/**
 * The different local states of an order.
 *
 */
public enum LocalState
{
	/**
	 * The declaration count is checked by checkExpectedStates; LocalStateTrackerUtilities expects
	 * 13. Adding or removing a constant makes those checks throw until every caller is reviewed.
	 */
	CANCEL_PENDING("Cancel Pending"),
	DICTATING("Dictating"),
	PARKED("Parked"),
	LONG_TERM_PARKED("Long Term Parked"),
	TRANSFERRING("Transferring"),
	TRANSFERRING_DRAFT("Transferring Draft"),
	DONE("Done"),
	ADDENDING("Addending"),
	ADDENDUM_PARKED("Addendum Parked"),
	ADDENDUM_LONG_TERM_PARKED("Addendum Long Parked"),
	ADDENDUM_TRANSFERRING("Transferring Addendum"),
	ADDENDUM_TRANSFERRING_DRAFT("Transferring Addendum Draft"),
	/**
	 * Still counted in values().length and still accepted by isAlreadyDictated and isResumable, so
	 * removing it changes the expected count.
	 */
	@Deprecated
	ADDENDUM_DONE("Addendum Done");

	private final String mStateName;

	/**
	 * Constructor for the state.
	 *
	 * @param inStateName The name of the state.
	 */
	LocalState(final String inStateName)
	{
		mStateName = inStateName;
	}

	/**
	 * Utility method to force a review of the worklist code impacted by a new state change if a state is added. Remember
	 * to update the expected count after closely inspecting the code impacted by the new state.
	 *
	 * @param numberStatesWhenImplemented
	 *        Number of states present when the code changes were made.
	 */
	public static void checkExpectedStates(final int numberStatesWhenImplemented)
	{
		int currentNumberOfstates = values().length;
		if (currentNumberOfstates != numberStatesWhenImplemented)
		{
			throw new IllegalStateException("Re-evaluate this code to take into account the new states.");
		}
	}

	/**
	 * Returns the display name, not the constant name; for example ADDENDUM_LONG_TERM_PARKED
	 * prints "Addendum Long Parked".
	 */
	@Override
	public String toString()
	{
		return mStateName;
	}
}
