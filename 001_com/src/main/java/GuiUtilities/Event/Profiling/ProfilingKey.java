/*
 * Holds one profiling threshold: the minimum dispatch time in milliseconds, the debug key the log
 * line is printed under, and a predicate the event must pass; the two-argument constructor accepts
 * every event. Sorting and matching happen in ProfilingEventQueueInterceptor.
 */
package GuiUtilities.Event.Profiling;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

public class ProfilingKey
{

	private final long mExecutionDelayMillis;
	private final String mDebugKey;
	private final Predicate mEventPredicate;

	public ProfilingKey(long millis, String debugKey)
	{
		this(millis, debugKey, Predicates.alwaysTrue());
	}

	public ProfilingKey(long millis, String debugKey, Predicate eventPredicate)
	{
		mExecutionDelayMillis = millis;
		mDebugKey = debugKey;
		mEventPredicate = eventPredicate;
	}

	public Predicate getEventPredicate()
	{
		return mEventPredicate;
	}

	public long getExecutionDelayMillis()
	{
		return mExecutionDelayMillis;
	}

	public String getDebugKey()
	{
		return mDebugKey;
	}

	@Override
	public String toString()
	{
		// For example, a 250 ms key prints as its delay, "ms->" and its debug key.
		return getExecutionDelayMillis() + "ms->" + mDebugKey;
	}
}
