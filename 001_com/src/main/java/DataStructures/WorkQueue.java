package DataStructures;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread-safe queue of work items for consumer threads. getWork blocks until an item is there and
 * takes the one the select strategy picks (by default the oldest). Over capacity a new item is
 * dropped. close queues SHUTDOWN_CONSUMER, which a consumer takes as its signal to stop.
 */
public class WorkQueue
{
	/**
	 * Queued by close; never dropped.
	 */
	public static final Object SHUTDOWN_CONSUMER = new Object();

	private static final WorkQueueSelectStrategy OLDEST_FIRST = new WorkQueueSelectStrategy()
	{
		public int getWorkIndex(List workTasks)
		{
			return 0;
		}
	};

	private final List mQueue = new ArrayList();
	private final int mCapacity;
	private final WorkQueueSelectStrategy mStrategy;

	public WorkQueue()
	{
		this(Integer.MAX_VALUE);
	}

	public WorkQueue(int capacity)
	{
		this(capacity, OLDEST_FIRST);
	}

	public WorkQueue(WorkQueueSelectStrategy strategy)
	{
		this(Integer.MAX_VALUE, strategy);
	}

	private WorkQueue(int capacity, WorkQueueSelectStrategy strategy)
	{
		mCapacity = capacity;
		mStrategy = strategy;
	}

	public synchronized boolean isEmpty()
	{
		return mQueue.isEmpty();
	}

	/**
	 * @return false when the queue is full and the item was dropped
	 */
	public synchronized boolean addWork(Object work)
	{
		if (mQueue.size() >= mCapacity)
		{
			DebugManager.getDefault().printTrace("WorkQueue reached capacity " + mCapacity + ".  Dropping: " + work);
			return false;
		}
		mQueue.add(work);
		notifyAll();
		return true;
	}

	/**
	 * Queues SHUTDOWN_CONSUMER for the consumer.
	 */
	public synchronized void close()
	{
		mQueue.add(SHUTDOWN_CONSUMER);
		notifyAll();
	}

	/**
	 * Waits for an item and takes it. Interrupts do not end the wait.
	 */
	public synchronized Object getWork()
	{
		boolean interrupted = false;
		while (mQueue.isEmpty())
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				interrupted = true;
			}
		}
		if (interrupted)
		{
			Thread.currentThread().interrupt();
		}
		return mQueue.remove(mStrategy.getWorkIndex(mQueue));
	}
}
