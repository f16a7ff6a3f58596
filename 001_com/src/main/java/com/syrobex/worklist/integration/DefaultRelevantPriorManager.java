/*
 * Tracks, for each prior order, whether it has images, whether a worklist order exists and whether
 * it is marked relevant, and tells weakly held listeners when any of these change. Every read and
 * write of the status map and the listener set happens under mLock. The three setters create
 * missing entries through createAndGetOrderStatus, apply their changes under the lock, and then
 * notify listeners outside it. Trace dumps of the status table are suppressed until setExistsOnRis
 * and setExistsOnPacs have each reported a change at least once. Each dump is built inside a
 * runnable from a fresh snapshot of the map.
 */
package com.syrobex.worklist.integration;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class DefaultRelevantPriorManager implements RelevantPriorManager 
{			
	/**
	 * Maps each OrderId to its OrderStatus. Entries are created lazily, and nothing in this class
	 * ever removes one.
	 */
	private final Map mOrderStatusMap = new HashMap();
	/**
	 * Holds WeakReference wrappers, so a listener that nothing else references strongly can still
	 * be garbage collected. WeakReference compares by identity, so adding the same listener twice
	 * stores two entries and notifies it twice.
	 */
	private final Set mWeakListeners = new LinkedHashSet();
	private final Object mLock;
	private final CandidatePatientIdManager mCandidatePatientIdManager; 
	/**
	 * Records whether a RIS change and a PACS change have each arrived at least once. Both dump
	 * paths are gated on this.
	 */
	private final OrderUpdateStatus mUpdateStatus = new OrderUpdateStatus();
	/**
	 * When false, setRelevant skips its per-order trace dump. The flag is not guarded by mLock.
	 */
	private boolean mLogEnabled = true;
	
	/**
	 * Column width used to left-justify the patient ID and accession number in dump rows.
	 */
	private final static int PATIENT_ID_FIELD_WIDTH = 22;
	
	/**
	 * Constructs a RelevantPriorManager. 
	 * 
	 * @param currentPatientId The ID of the current patient
	 */	
	public DefaultRelevantPriorManager(String currentPatientId)
	{			
		mLock = new Object();
		// The current patient ID is stored here, and printLogTableHeader later reads it back for
		// the table header.
		mCandidatePatientIdManager = new CandidatePatientIdManager(currentPatientId);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#getCandidatePatientIdManager()
	 */
	public CandidatePatientIdManager getCandidatePatientIdManager()
	{		
		return mCandidatePatientIdManager;
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#addListener(RelevantPriorManagerListener)
	 */
	public void addListener(RelevantPriorManagerListener listener)
	{
		synchronized (mLock)
		{					
			mWeakListeners.add(new WeakReference(listener));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#removeListener(RelevantPriorManagerListener)
	 */
	public void removeListener(RelevantPriorManagerListener listener) 
	{
		synchronized (mLock)
		{
			Iterator iter = mWeakListeners.iterator();
			
			while (iter.hasNext())
			{
				// get() returns null once the listener has been collected, and such entries are
				// pruned during the same scan. The comparison is by identity, so every entry for
				// this listener instance is removed.
				RelevantPriorManagerListener listenerIter = (RelevantPriorManagerListener) ((WeakReference) iter.next()).get();
				
				if (listenerIter == null) 
				{
					iter.remove();
				}
				else if (listener == listenerIter)
				{
					iter.remove();
				}				
			}
		}
	}		

	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#existsOnRis(OrderId)
	 */
	public boolean existsOnRis(OrderId orderId)
	{
		synchronized (mLock)
		{			
			// An order that no setter has seen reports false here, and likewise in existsOnPacs
			// and isRelevant.
			if (!mOrderStatusMap.containsKey(orderId))
			{				 
				return false;
			}
			else
			{
				OrderStatus status = (OrderStatus) mOrderStatusMap.get(orderId);
				return status.hasOrder();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#existsOnPacs(OrderId)
	 */
	public boolean existsOnPacs(OrderId orderId)
	{
		synchronized (mLock)
		{			
			if (!mOrderStatusMap.containsKey(orderId))
			{				 
				return false;
			}
			else
			{
				OrderStatus status = (OrderStatus) mOrderStatusMap.get(orderId);
				return status.hasImages();
			}
		}
	}	

	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#isRelevant(OrderId)
	 */
	public boolean isRelevant(OrderId orderId)
	{
		synchronized (mLock)
		{			
			if (!mOrderStatusMap.containsKey(orderId))
			{				 
				return false;
			}
			else
			{
				OrderStatus status = (OrderStatus) mOrderStatusMap.get(orderId);
				return status.isRelevant();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#setRelevant(Map)
	 */
	public void setRelevant(Map orderRelevantList) 
	{
		// Only entries whose flag actually flips count as a change. For example, {A=true} on a
		// fresh manager flips A from false to true and fires; passing the same map again fires
		// nothing.
		boolean orderRelevancyChanged = false;					
		
		synchronized (mLock)	
		{
			Iterator iterator = orderRelevantList.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				// An unknown ID gets a new status with all flags false. A false value for a new ID
				// therefore creates the entry but is not counted as a change.
				OrderStatus status = createAndGetOrderStatus((OrderId)entry.getKey());
				// A null value in the map throws a NullPointerException when booleanValue() is
				// called below.
				Boolean relevantValue = (Boolean) entry.getValue();
												
				if (status.isRelevant() != relevantValue.booleanValue()) 
				{
					orderRelevancyChanged = true;
					status.setRelevant(relevantValue.booleanValue());
					
					if (mLogEnabled)
					{
						// This dump is also gated on hasReceivedAll, so nothing is logged before
						// both RIS and PACS changes have arrived.
						dumpOrderStatusUpdateThreadSafe((OrderId)entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
					}
				}				
			}
		}
		
		if (orderRelevancyChanged)
		{
			// Called outside the lock. fireOrderStatusChanged takes mLock again, only long enough
			// to copy the listeners.
			fireOrderStatusChanged();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#setExistsOnRis(Set)
	 */
	public void setExistsOnRis(Set orderIds)
	{
		// An empty set returns before taking the lock, signalling or firing.
		if (orderIds.size() == 0) return;
		
		boolean orderExistsOnRisChanged = false;
		
		synchronized (mLock)
		{					
			Iterator iterator = orderIds.iterator();
			while (iterator.hasNext())
			{
				OrderStatus status = createAndGetOrderStatus((OrderId) iterator.next());
				
				// These flags only ever go from false to true; nothing in this class clears them.
				if (!status.hasOrder())
				{
					orderExistsOnRisChanged = true;
					status.setHasOrder(true);
				}
			}
		}

		if (orderExistsOnRisChanged)
		{			
			DebugManager.getDefault().printTrace("RelevantPriorManager: status 'existsOnRis' (existence of an associated worklist order) for some of the prior studies has changed.");
						
			// Must come before threadSafeDumpOrderStatusMap, which dumps nothing until both
			// signals are set.
			mUpdateStatus.signalReceivedOnRis();
			threadSafeDumpOrderStatusMap();
			fireOrderStatusChanged();			
		}
	}	
	
	/**
	 * Copies the entry set under the lock so the dump code can iterate it without holding mLock.
	 * The copied entries still refer to the same OrderStatus objects as the map, so their flags
	 * can change after the copy.
	 */
	final HashSet copyOfOrderStatusEntries()
	{		
		HashSet entries;
		synchronized (mLock)
		{
			entries = new HashSet(mOrderStatusMap.entrySet());
		}
		return entries;	
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#setExistsOnPacs(Set)
	 */
	public void setExistsOnPacs(Set orderIds)
	{
		// Mirrors setExistsOnRis, but for the image flag and the PACS signal.
		if (orderIds.size() == 0) return;
		
		boolean orderExistsOnPacsChanged = false;
		
		synchronized (mLock)
		{			
			Iterator iterator = orderIds.iterator();
			while (iterator.hasNext())
			{
				OrderStatus status = createAndGetOrderStatus((OrderId) iterator.next());
				
				if (!status.hasImages())
				{
					orderExistsOnPacsChanged = true;
					status.setHasImages(true);
				}
			}
		}

		if (orderExistsOnPacsChanged)
		{
			DebugManager.getDefault().printTrace("RelevantPriorManager: status 'existsOnPacs' (existence of an associated series on the PACS) for some of the prior studies has changed.");
			
			// Set before the dump call, so the dump can proceed once RIS has also been signalled.
			mUpdateStatus.signalReceivedOnPacs();
			threadSafeDumpOrderStatusMap();
			fireOrderStatusChanged();			
		}
	}
	
	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#hasRelevantOrder(java.lang.String)
	 */
	public boolean hasRelevantOrder(String patientId) 
	{
		synchronized (mLock)
		{					
			// A null patient ID returns false without scanning.
			if (patientId == null)
			{
				return false;
			}
			else
			{
				// Scans every order linearly and returns true at the first relevant order with a
				// matching patient ID. StringUtils.equals also tolerates a null patient ID on an
				// order.
				Iterator iterator = mOrderStatusMap.entrySet().iterator();
				while (iterator.hasNext())
				{
					Map.Entry entry = (Map.Entry) iterator.next();
					OrderId orderId = (OrderId) entry.getKey();
					OrderStatus status = (OrderStatus) entry.getValue();
					
					if (StringUtils.equals(orderId.getPatientId(), patientId) && status.isRelevant()) {
						return true;
					}
				}
				return false;
			}
		}		
	}

	/* (non-Javadoc)
	 * @see com.syrobex.worklist.integration.RelevantPriorManager#enableLog(boolean)
	 */
	public void enableLog(boolean state)
	{
		mLogEnabled = state;
	}

	private OrderStatus createAndGetOrderStatus(OrderId orderId)
	{	
		// The HashMap is not synchronized by itself, so every caller must already hold mLock.
		// Thread.holdsLock checks this for the current thread.
		if (!Thread.holdsLock(mLock))
		{
			throw new IllegalStateException("Must be holding lock when changing RelevantPriorManager model");
		}
		
		if (!mOrderStatusMap.containsKey(orderId))
		{
			mOrderStatusMap.put(orderId, new OrderStatus(orderId));
		}						
		return (OrderStatus) mOrderStatusMap.get(orderId);		
	}
	
	private void fireOrderStatusChanged()
	{
		final HashSet localCopy;
		synchronized (mLock)		
		{		
			// Collected listeners are pruned here too, so dead references do not pile up between
			// removeListener calls.
			Iterator iter = mWeakListeners.iterator();
			
			while (iter.hasNext())
			{
				RelevantPriorManagerListener listenerIter = (RelevantPriorManagerListener) ((WeakReference) iter.next()).get();
				
				if (listenerIter == null) 
				{
					iter.remove();
				}
			}
			localCopy = new HashSet(mWeakListeners);
		}
		
		//the listeners were copied under the lock because they might get modified while the EDT executes
		EventQueueUtilities.invokeNowOrLater(new Runnable()
		{
			public void run()
			{
				Iterator iter = localCopy.iterator();
		
				while (iter.hasNext())
				{			
					// A listener can be collected between the copy and this run, so each reference
					// is checked again.
					RelevantPriorManagerListener listenerIter = (RelevantPriorManagerListener)((WeakReference)iter.next()).get();
						
					if (listenerIter != null)
					{
						listenerIter.orderStatusChanged();
					}					
				}
			}		
		});
	}		
	
	private void threadSafeDumpOrderStatusMap()
	{
		// Returns without dumping until both the RIS and PACS updates have been signalled.
		if (!mUpdateStatus.hasReceivedAll())
		{
			return;
		}
		
		EventQueueUtilities.invokeNowOrLater(new Runnable()
		{
			public void run()
			{
				// The snapshot is taken when the runnable runs, not when it is scheduled, so it
				// includes any changes made in between.
				dumpOrderStatusMap(copyOfOrderStatusEntries(),
										getCandidatePatientIdManager());
			}
		});
	}
	
	/**
	 * Builds one trace message: an explanatory paragraph, the table header, the current-patient
	 * rows, then the candidate-patient rows sorted by patient ID.
	 */
	static void dumpOrderStatusMap(Set orderStatusEntries, CandidatePatientIdManager candidatePatientIdManager)
	{
		StringBuilder sb = new StringBuilder();
		final List currentPatientEntries = new ArrayList();
		final List candidatePatientEntries = new ArrayList();		
		String tabs = new String("                                 ");
		
		sb.append("\nThis list is a union of all orders associated with the current patient and candidate patients.\n" +
				"Column \"DICOM\" indicates that there are DicomMaster/dicomextern records; \"HL7\" indicates\n" +
				"the order exists in HL7; \"Relevant\" indicates whether the order is currently explicitly marked as relevant \n" +
				"(\"X\"), or is automatically relevant (\"default\") because the order is associated with the current\n" +
				"patient and exists in DicomMaster/dicomextern but not in Hl7SegmentsIhe. \n");		
		
		printLogTableHeader(sb, candidatePatientIdManager);
		Iterator iter = orderStatusEntries.iterator();
		
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			
			// An entry goes to the candidate list only if its patient ID is in the candidate set.
			// If that set is null, every entry falls into the current-patient list.
			if (candidatePatientIdManager.getCandidatePatientIds() != null &&
					candidatePatientIdManager.getCandidatePatientIds().contains(((OrderId) entry.getKey()).getPatientId()))
			{
				candidatePatientEntries.add(entry);
			}
			else
			{
				currentPatientEntries.add(entry);
			}
		}
		
		// Only the candidate entries are sorted. Current-patient rows appear in the snapshot's
		// HashSet iteration order.
		List sortedCandidatePatientEntries = CollectionUtilities.sort(candidatePatientEntries,
																		createSortByPatientIdComparator());
		dumpOrderList(sb, currentPatientEntries, "Orders for current patient:\n", tabs);
		dumpOrderList(sb, sortedCandidatePatientEntries, "\nOrders for candidate patients:\n", tabs);
		
		DebugManager.getDefault().printTrace(sb.toString());
	}
		
	private static void dumpOrderList(StringBuilder sb,	final List orderList, String listHeaderName, String tabs)
	{
		sb.append(listHeaderName);
		Iterator orderListIter = orderList.iterator();
		while (orderListIter.hasNext())
		{
			Map.Entry entry = (Map.Entry) orderListIter.next();
			// Rows written here always pass false, so the Relevant column shows X or blank, never
			// default.
			sb.append(tabs + constructOrderDumpLogLine(entry, false));
		}
	}
	
	private static Comparator createSortByPatientIdComparator()
	{
		return new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Map.Entry entry1 = (Map.Entry) o1;
				Map.Entry entry2 = (Map.Entry) o2;
				String patientId1 = ((OrderId) entry1.getKey()).getPatientId();
				String patientId2 = ((OrderId) entry2.getKey()).getPatientId();
				
				// Plain, case-sensitive String ordering. For example, "B7" sorts before "a1", and
				// equal patient IDs compare as 0.
				return patientId1.compareTo(patientId2);
			}
		};
	}		
	
	private void dumpOrderStatusUpdateThreadSafe(final OrderId orderId, final boolean isRelevant)
	{
		// Same gate as threadSafeDumpOrderStatusMap.
		if (!mUpdateStatus.hasReceivedAll())
		{
			return;
		}
			
		EventQueueUtilities.invokeNowOrLater(new Runnable()
		{				
			public void run()
			{									
				dumpOrderStatusUpdate(copyOfOrderStatusEntries(),
										getCandidatePatientIdManager(),
										orderId, isRelevant);
			}	
		});
	}	
	
	static void dumpOrderStatusUpdate(Collection orderStatusEntries, CandidatePatientIdManager candidatePatientIdManager, 
			OrderId orderIdToDump, boolean isRelevant)
	{
		final StringBuilder sb = new StringBuilder();
		String tabs = new String("                                 ");
	
		sb.append("\nUpdate ONLY: displaying changed orders\n");		
		printLogTableHeader(sb, candidatePatientIdManager);
		Iterator iter = orderStatusEntries.iterator();
		
		while(iter.hasNext())
		{			
			Map.Entry entry = (Map.Entry) iter.next();

			// The order matching both patient ID and accession number is printed with its own
			// stored relevance flag.
			if (((OrderId) entry.getKey()).getPatientId().equals(orderIdToDump.getPatientId()) 
				&& ((OrderId) entry.getKey()).getAccessionNumber().equals(orderIdToDump.getAccessionNumber()))
			{
				sb.append(tabs + constructOrderDumpLogLine(entry, false));
			}
			else if (((OrderId) entry.getKey()).getPatientId().equals(orderIdToDump.getPatientId()) &&
					((OrderStatus) entry.getValue()).hasImages() && !((OrderStatus) entry.getValue()).hasOrder())
			{
				sb.append(tabs + constructOrderDumpLogLine(entry, isRelevant));
			}
		}
		
		DebugManager.getDefault().printTrace(sb.toString());
	}
	
	private static String constructOrderDumpLogLine(Map.Entry pEntry, boolean defaultRelevance)
	{
		String rtrnStrng = new String();
		String patientId = ((OrderId) pEntry.getKey()).getPatientId();
		
		// The format "%1$-22s" left-justifies and pads to 22 characters but does not truncate, so
		// a longer ID pushes later columns right. For example, patient "P1" becomes "| P1"
		// followed by 20 spaces.
		rtrnStrng = "| " + String.format("%1$-"+ PATIENT_ID_FIELD_WIDTH + "s", patientId);
		rtrnStrng += "| " + String.format("%1$-"+ PATIENT_ID_FIELD_WIDTH + "s", ((OrderId) pEntry.getKey()).getAccessionNumber());
		
		// Column order matches the header: hasImages fills DICOM, then hasOrder fills HL7.
		if (((OrderStatus) pEntry.getValue()).hasImages())
		{
			rtrnStrng += "|   X    ";
		}
		else
		{
			rtrnStrng += "|        ";
		}
		
		if (((OrderStatus) pEntry.getValue()).hasOrder())
		{
			rtrnStrng += "|   X    ";
		}
		else
		{
			rtrnStrng += "|        ";
		}
		
		// defaultRelevance takes precedence over the stored relevant flag.
		if (defaultRelevance)
		{
			rtrnStrng += "|  default |\n";
		}
		else if (((OrderStatus) pEntry.getValue()).isRelevant())
		{
			rtrnStrng += "|    X     |\n";				
		}
		else
		{
			rtrnStrng += "|          |\n";				
		}			
		
		return rtrnStrng;
	}
	
	private static void printLogTableHeader(StringBuilder stringBuild, CandidatePatientIdManager candidatePatientIdManager)
	{
		String tabs = new String("                                 ");
		
		stringBuild.append(tabs + "Relevancy: all orders potentially relevant to current patient ID: " + candidatePatientIdManager.getCurrentPatientId() + "\n");
		stringBuild.append(tabs + "------------------------------------------------------------------------------\n");
		stringBuild.append(tabs + "|          ID           |           Acc.        | DICOM  |   HL7  | Relevant |\n");
		stringBuild.append(tabs + "------------------------------------------------------------------------------\n");
	}

	/**
	 * Represents the status of an order. It is only puporsed for use by a RelevantPriorManager.
	 * 
	 * @see RelevantPriorManager
	 *
	 */
	static class OrderStatus
	{
		/**
		 * All three flags start false. In this file the setters are called only while mLock is
		 * held, whereas the dump code reads the flags without it.
		 */
		private final OrderId mOrderId;
		private boolean mIsRelevant;
	    private boolean mHasImages;
	    private boolean mHasOrder;

	    public OrderStatus(OrderId orderId)
	    {                
	    	mOrderId = orderId;
	    }    
	    
	    public boolean isRelevant()
	    {
	    	return mIsRelevant;
	    }

	    public void setRelevant(boolean relevant)
	    {
	    	mIsRelevant = relevant;
	    }
	    
	    public boolean hasImages()
	    {
	    	return mHasImages;
	    }    

	    public void setHasImages(boolean hasImages)
	    {    	
	    	mHasImages = hasImages;
	    }    

	    public boolean hasOrder()
	    {
	    	return mHasOrder;
	    }    

	    public void setHasOrder(boolean hasOrder)
	    {
	    	mHasOrder = hasOrder;
	    }
	    
	    /**
	     * Gets the order ID.
	     *
	     * @return the order id
	     */
	    public OrderId getOrderId()
	    {
			return mOrderId;
		}
	}

	class OrderUpdateStatus
	{
		/**
		 * Volatile, so the dump gates see flags set by another thread without taking mLock. Each
		 * flag only goes from false to true.
		 */
		private volatile boolean mReceivedOnPacs;
		private volatile boolean mReceivedOnRis;		
		
		OrderUpdateStatus()
		{
			mReceivedOnPacs = false;
			mReceivedOnRis = false;
		}
		
		public void signalReceivedOnPacs() 
		{
			mReceivedOnPacs = true;
		}
		
		public void signalReceivedOnRis() 
		{
			mReceivedOnRis = true;
		}
		
		public boolean hasReceivedAll() 
		{
			return mReceivedOnPacs && mReceivedOnRis;
		}
	}
}
