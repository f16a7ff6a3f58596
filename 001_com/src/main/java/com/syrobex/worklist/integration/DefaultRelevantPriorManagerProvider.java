/*
 * Keeps one DefaultRelevantPriorManager per OrderId, created on first request with that order's
 * patient ID as the current patient and reused until it is removed. Both public methods call
 * ensureEventDispatcherThread first, because the plain HashMap has no locking of its own.
 */
package com.syrobex.worklist.integration;

import GuiUtilities.Event.EventQueueUtilities;

import java.util.HashMap;
import java.util.Map;

public class DefaultRelevantPriorManagerProvider implements RelevantPriorManagerProvider
{
	private final Map mRelevantPriorManagers = new HashMap();
	
	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManagerProvider#getRelevantPriorManager(OrderId)
	 */
	public RelevantPriorManager getRelevantPriorManager(OrderId orderId)
	{
		EventQueueUtilities.ensureEventDispatcherThread();		
		
		// Lookup uses OrderId equality. Requesting an ID again after removing it yields a fresh
		// manager with empty state and no listeners.
		if (!mRelevantPriorManagers.containsKey(orderId))
		{
			createAndAddRelevantPriorManager(orderId);
		}	
		return (RelevantPriorManager) mRelevantPriorManagers.get(orderId);
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManagerProvider#removeRelevantPriorManager(OrderId)
	 */
	public void removeRelevantPriorManager(OrderId orderId)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		
		mRelevantPriorManagers.remove(orderId);
	}	
	
	private void createAndAddRelevantPriorManager(OrderId orderId)
	{
		DefaultRelevantPriorManager priorManager = new DefaultRelevantPriorManager(orderId.getPatientId());
		mRelevantPriorManagers.put(orderId, priorManager);
	}
}
