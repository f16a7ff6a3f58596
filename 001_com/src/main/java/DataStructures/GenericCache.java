/*
 * Time-limited key/value cache: each value is stamped with its insertion time, and add,
 * addConditional and get first sweep out entries older than the expiry time.
 */
package DataStructures;

import TimeUtilities.TimeProvider;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GenericCache
{
	private final Map mCache = new LinkedHashMap();
	private final int mExpiryTime;
	final TimeProvider mTimeProvider;

	public GenericCache(int expiryTime)
	{
		this(expiryTime, TimeProvider.DEFAULT);
	}

	public GenericCache(int expiryTime, TimeProvider timeProvider)
	{
		mExpiryTime = expiryTime;
		mTimeProvider = timeProvider;
	}

	public synchronized void add(Object key, Object value)
	{
		trimList();

		if (mCache.containsKey(key))
		{
			// Removing first moves the key to the end of the LinkedHashMap order, and the new
			// container restarts its age.
			mCache.remove(key);
		}

		mCache.put(key, new ValueContainer(value));
	}

	public synchronized Object addConditional(Object key, Object value)
	{
		trimList();

		// An unexpired entry wins and keeps its original timestamp; the passed value is returned
		// only when it was actually stored.
		if (mCache.containsKey(key))
		{
			ValueContainer container = (ValueContainer) mCache.get(key);
			return container.mValue;
		}
		else
		{
			mCache.put(key, new ValueContainer(value));
			return value;
		}
	}

	public synchronized Object get(Object key)
	{
		trimList();

		ValueContainer valueContainer = (ValueContainer) mCache.get(key);
		if (valueContainer == null)
		{
			return null;
		}
		else
		{
			return valueContainer.mValue;
		}
	}

	private synchronized void trimList()
	{
		for (Iterator entrySetIter = mCache.entrySet().iterator(); entrySetIter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) entrySetIter.next();
			ValueContainer valueContainer = (ValueContainer) entry.getValue();
			// Expiry is strict: with expiryTime 100, an entry stored at 1000 survives a read at
			// 1100 and is dropped at 1101.
			if (mTimeProvider.getCurrentTime() - valueContainer.mInsertionTime > mExpiryTime)
			{
				entrySetIter.remove();
			}
		}
	}

	class ValueContainer
	{
		public final Object mValue;
		public final long mInsertionTime;

		public ValueContainer(Object value)
		{
			mInsertionTime = mTimeProvider.getCurrentTime();
			mValue = value;
		}
	}
}
