package com.syrobex.rwl.localstate;

import TimeUtilities.TimeProvider;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.localstate.DefaultLocalStateTracker;

/**
 * Default implementation of LocalStateTracker. The tracker keeps track of the local states of the orders. Each state is
 * set for a specific time or until it is reset. For example, an order may change to the done state and then revert back
 * to a null state after the timeout.
 *
 */
public class DefaultLocalOrderStateTracker extends DefaultLocalStateTracker implements LocalOrderStateTracker
{
	/**
	 * This tracker will automatically timeout a 'done' state after one minute.
	 */
	public DefaultLocalOrderStateTracker()
	{
		// 60000 ms is one minute. Only DONE times out on its own; every other state stays until it
		// is set again.
		this(60000L, TimeProvider.DEFAULT, ImmutableList.of(LocalState.DONE));
	}

	/**
	 * This constructor will allow for control over which states are automatically timed out, and for how long it takes
	 * for this to happen.
	 * 
	 * @param timeoutMillis amount of time, in milliseconds, to pass for a state to automatically time out
	 * @param timeProvider The TimeProvider used.
	 * @param statesToTimeout the state list that will be timed out
	 */
	public DefaultLocalOrderStateTracker(long timeoutMillis, TimeProvider timeProvider, ImmutableList<LocalState> statesToTimeout)
	{
		// The states passed in statesToTimeout revert to null after timeoutMillis measured by
		// timeProvider. States not in the list never expire.
		super(timeoutMillis, timeProvider, statesToTimeout);
	}

	@Override
	public LocalState getLocalState(Object workflowItemId)
	{
		return (LocalState) super.getLocalState(workflowItemId);
	}
}
