/*
 * Holds payloads sorted by due time (now plus delay) and hands them to blocking getters once they
 * are due. addWork inserts each item in order, trims entries past capacity and wakes waiting
 * consumers, which then recheck the earliest item.
 */
package DataStructures;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class DelayWorkQueue
{
	private LinkedList mQueue = new LinkedList();
	private int mCapacity;
	private final TimeProvider mTimeProvider;

	public DelayWorkQueue()
	{
		this(Integer.MAX_VALUE);
	}

	public DelayWorkQueue(int capacity)
	{
		this(capacity, TimeProvider.DEFAULT);
	}

	DelayWorkQueue(int capacity, TimeProvider timeProvider)
	{
		mCapacity = capacity;
		mTimeProvider = timeProvider;
	}

	public synchronized boolean isEmpty()
	{
		return mQueue.isEmpty();
	}

	public synchronized void addWork(Object payload)
	{
		addWork(payload, 0);
	}

	public synchronized void addWork(Object payload, long delay)
	{
		// An item added at time 1000 with a delay of 250 becomes due at 1250.
		insertSorted(new DelayWork(payload, delay + mTimeProvider.getCurrentTime()));
		trimQueue();
		notifyAll();
	}

	private void trimQueue()
	{
		// Trimming removes from the tail, which holds the latest due times, so a newly added item
		// is itself dropped if it sorts last.
		while (mQueue.size() > mCapacity)
		{
			DelayWork delayWork = (DelayWork) mQueue.removeLast();

			DebugManager.getDefault().printTrace("DelayWorkQueue reached capacity " + mCapacity + ".  Dropping: " + delayWork.getPayload());
		}
	}

	private synchronized void insertSorted(DelayWork delayWork)
	{
		ListIterator listIter = mQueue.listIterator();
		while (listIter.hasNext())
		{
			DelayWork work = (DelayWork) listIter.next();
			// The strict less-than keeps items with equal due times in arrival order; previous()
			// steps back so that add inserts the new item before the later one.
			if (delayWork.mProcessTime < work.mProcessTime)
			{
				listIter.previous();
				break;
			}
		}
		listIter.add(delayWork);
	}

	public synchronized Object getWorkInterruptible() throws InterruptedException
	{
		for (;;)
		{
			if (mQueue.isEmpty())
			{
				wait();
			}
			else
			{
				DelayWork delayWork = (DelayWork) mQueue.get(0);

				long timeRemaining = delayWork.mProcessTime - mTimeProvider.getCurrentTime();
				if (timeRemaining <= 0)
				{
					mQueue.removeFirst();
					return delayWork.getPayload();
				}

				// notifyAll from addWork can end this wait early, so the loop reads the head
				// again, which may now be an earlier item.
				wait(timeRemaining);
			}
		}
	}

	public synchronized Object getWork()
	{
		for (;;)
		{
			try
			{
				// Interrupts are swallowed and the wait starts over, so this call returns only
				// with a payload.
				return getWorkInterruptible();
			}
			catch (InterruptedException e)
			{
				// retry
			}
		}
	}

	public synchronized List getAllItems()
	{
		List items = new ArrayList();
		for (Iterator iter = mQueue.iterator(); iter.hasNext();)
		{
			DelayWork work = (DelayWork) iter.next();
			items.add(work.getPayload());
		}

		return items;
	}

	static class DelayWork
	{
		public DelayWork(Object payload, long processTime)
		{
			mPayload = payload;
			mProcessTime = processTime;
		}

		public Object getPayload()
		{
			return mPayload;
		}

		public long getProcessTime()
		{
			return mProcessTime;
		}

		public String toString()
		{
			return getClass().getName() + " " + mProcessTime + ": " + mPayload;
		}

		private final Object mPayload;
		final long mProcessTime;
	}
}
