package com.syrobex.rwl.localstate;

import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.localstate.LocalStateTracker;

/**
 * A tracker to keep track of the local states of the orders.
 * 
 *
 */
public interface LocalOrderStateTracker extends LocalStateTracker
{
	/**
	 * The state of the order with the given workflow item id; null when it has none.
	 */
	@Override
	LocalState getLocalState(Object workflowItemId);

	/**
	 * No-op tracker for callers without real tracking. Every order reads as null, which the
	 * utilities treat as unstarted. Writes and listeners are dropped.
	 */
	LocalOrderStateTracker NULL_INSTANCE = new LocalOrderStateTracker()
	{
		/**
		 * Does nothing.
		 *
		 * {@inheritDoc}
		 */
		@Override
		public void addListener(final LocalStateListener inListener)
		{
		}

		/**
		 * Does nothing.
		 *
		 * {@inheritDoc}
		 */
		@Override
		public void removeListener(final LocalStateListener inListener)
		{
		}

		/**
		 * Does nothing.
		 *
		 * {@inheritDoc}
		 */
		@Override
		public void addWeakListener(final LocalStateListener inListener)
		{
		}

		/**
		 * Always returns null.
		 *
		 * {@inheritDoc}
		 */
		@Override
		public LocalState getLocalState(final Object inWorkflowItemId)
		{
			return null;
		}

		/**
		 * Does nothing.
		 *
		 * {@inheritDoc}
		 */
		@Override
		public void setLocalState(final Object inWorkflowItemId, final Object inNewState)
		{
		}
	};
}
