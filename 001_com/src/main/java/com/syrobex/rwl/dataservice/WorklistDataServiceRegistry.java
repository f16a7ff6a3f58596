package com.syrobex.rwl.dataservice;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.map.AbstractReferenceMap;
import org.apache.commons.collections.map.ReferenceIdentityMap;

/**
 * This class keeps track of WorklistDataServices associated with WorklistOrders. The orders are held
 * weakly (by identity) in a ReferenceIdentityMap. Listeners will be notified of updates by way of
 * enqueuing a runnable on the Swing EDT. The registration of listeners occurs using WeakReferences
 * to ensure that once the Swing components have been released, we won't hold a reference to
 * components that need garbage collection.
 */
public class WorklistDataServiceRegistry
{
	/**
	 * Orders are weak identity keys, so equal but distinct orders map separately and an entry
	 * vanishes once its order is collected; the service values are held strongly.
	 */
	private final Map mServicesByOrder = Collections.synchronizedMap(
		new ReferenceIdentityMap(AbstractReferenceMap.WEAK, AbstractReferenceMap.HARD, true));
	/**
	 * Holds WeakReferences to listeners; only read or changed on the EDT, so it needs no lock.
	 */
	final Set mWeakListeners = new HashSet();

	private static final WorklistDataServiceRegistry mInstance = new WorklistDataServiceRegistry();

	/**
	 * Updates the registry and fires a WorklistOrder updated event to all listeners.
	 *
	 * @param worklistOrders A list of WorklistOrders that all share the same worklist data service, chosen from the
	 * 	queries
	 * @param worklistDataService The WorklistDataService from which the list of orders were chosen
	 */
	public static void register(final WorklistDataService worklistDataService, final List worklistOrders)
	{
		// Registration happens before the event is queued, so listeners can call lookup on the
		// orders they receive.
		mInstance.putAll(worklistDataService, worklistOrders);
		mInstance.fireWorklistOrdersUpdated(worklistOrders);
	}

	public static WorklistDataService lookup(final WorklistOrder worklistOrder)
	{
		WorklistDataService dataService = mInstance.getDataService(worklistOrder);
		// Throws IllegalStateException for an order never registered or whose entry was cleared.
		Preconditions.checkState(dataService != null, worklistOrder + " was not registered");
		return dataService;
	}

	public static WorklistDataServiceUser lookupUser(final WorklistOrder worklistOrder)
	{
		return lookup(worklistOrder).getUser();
	}

	public static SiteConfiguration lookupSiteConfiguration(final WorklistOrder worklistOrder)
	{
		return lookup(worklistOrder).getSiteConfiguration();
	}

	/**
	 * The listener is held weakly, so it should hold a strong reference to any object needed to perform its logic.
	 */
	public static void addListener(final WorklistOrderListener listener)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		mInstance.mWeakListeners.add(new WeakReference(listener));
	}

	public static void removeListener(final WorklistOrderListener listener)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		Iterator iterator = mInstance.mWeakListeners.iterator();
		while (iterator.hasNext())
		{
			WeakReference existing = (WeakReference)iterator.next();
			WorklistOrderListener listener1 = (WorklistOrderListener)existing.get();

			// Cleared references are pruned during the same pass.
			if (listener1 == null)
			{
				iterator.remove();
			}
			else if (listener == listener1)
			{
				iterator.remove();
			}
		}
	}

	/**
	 * Not tied to the EDT, unlike the listener methods.
	 */
	public static void clear()
	{
		mInstance.mWeakListeners.clear();
		mInstance.mServicesByOrder.clear();
	}

	private void fireWorklistOrdersUpdated(final List worklistOrders)
	{
		// Listeners always run on the EDT, after the current event, with the same list instance
		// given to register.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				Iterator iterator = mWeakListeners.iterator();
				while (iterator.hasNext())
				{
					WeakReference weakReference = (WeakReference)iterator.next();
					WorklistOrderListener listener = (WorklistOrderListener)weakReference.get();

					if (listener == null)
					{
						iterator.remove();
					}
					else
					{
						listener.worklistOrdersUpdated(worklistOrders);
					}
				}
			}
		});
	}

	private void putAll(final WorklistDataService worklistDataService, final List worklistOrders)
	{
		for (WorklistOrder worklistOrder : (List<WorklistOrder>) worklistOrders)
		{
			mServicesByOrder.put(worklistOrder, worklistDataService);
		}
	}

	private WorklistDataService getDataService(final WorklistOrder worklistOrder)
	{
		return (WorklistDataService)mServicesByOrder.get(worklistOrder);
	}
}
