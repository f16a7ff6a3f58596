/*
 * Measures how long each AWT event takes to dispatch and logs the events that hold the GUI thread
 * longer than configured thresholds. The queue calls beforeDispatch to start one shared stopwatch,
 * dispatchSucceeded to read it and dispatchEnded to reset it. Those calls must come in that order
 * for each event, and on one thread, because overlapping dispatches would share the stopwatch.
 * Thresholds arrive as ProfilingKeys and are sorted longest delay first. An event is logged at
 * most once, under the first key whose delay is reached and whose predicate accepts it, using the
 * text from the first matching extractor or else the event's toString.
 */
package GuiUtilities.Event.Profiling;

import GuiUtilities.Event.EventQueueInterceptor;
import GuiUtilities.Event.ExceptionHandler;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Ticker;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.awt.AWTEvent;
import java.util.Collection;
import java.util.Set;

/**
 * Profiles GUI thread execution.
 * Thread safety: Methods of this class should all be called on a single thread.
 */
public class ProfilingEventQueueInterceptor implements EventQueueInterceptor
{
	public interface EventDescriptionExtractor
	{
		boolean matches(AWTEvent event);
		String extractDescription(AWTEvent event);
	}

	/**
	 * The list is ordered so the mouse extractor is tried before the Swing timer extractor.
	 */
	public static ImmutableList createDefaultDescriptionExtractors()
	{
		return ImmutableList.of(MouseEventProfiling.createDescriptionExtractor(), SwingTimerProfiling.createDescriptionExtractor());
	}

	private final Stopwatch mStopWatch;
	private final Debug mLogger;
	private final ExceptionHandler mExceptionHandler;
	private final ImmutableList<ProfilingKey> mProfilingKeys;
	private final ImmutableList<EventDescriptionExtractor> mEventDescriptionExtractors;

	public ProfilingEventQueueInterceptor(ImmutableList<ProfilingKey> profilingKeys)
	{
		this(ExceptionHandler.THROWING_HANDLER, profilingKeys);
	}

	public ProfilingEventQueueInterceptor(ExceptionHandler profilingExceptionHandler, ImmutableList<ProfilingKey> profilingKeys)
	{
		this(Ticker.systemTicker(), DebugManager.getDefault(), profilingExceptionHandler, profilingKeys, createDefaultDescriptionExtractors());
	}

	public ProfilingEventQueueInterceptor(Ticker ticker, Debug logger, ExceptionHandler profilingExceptionHandler, ImmutableList<ProfilingKey> profilingKeys,
			ImmutableList<EventDescriptionExtractor> descriptionExtractors)
	{
		// Two keys with the same delay, such as two keys at 100 ms, make the set smaller than the
		// list, and checkArgument then throws IllegalArgumentException.
		checkDelayUniqueness(profilingKeys);
		mLogger = logger;
		mExceptionHandler = profilingExceptionHandler;
		mEventDescriptionExtractors = descriptionExtractors;
		mProfilingKeys = sortProfilingKeys(profilingKeys);
		// The ticker is injectable so that elapsed time can be controlled without real waiting.
		mStopWatch = new Stopwatch(ticker);
	}

	private static void checkDelayUniqueness(ImmutableList<ProfilingKey> profilingKeys)
	{
		Set<Long> delays = Sets.newHashSet();
		for (ProfilingKey profilingKey : profilingKeys)
		{
			delays.add(profilingKey.getExecutionDelayMillis());
		}
		Preconditions.checkArgument(delays.size() == profilingKeys.size());
	}

	@Override
	public void beforeDispatch(AWTEvent event)
	{
		mStopWatch.start();
	}

	@Override
	public void dispatchSucceeded(AWTEvent event, boolean isDispatchThread)
	{
		if (isDispatchThread)
		{
			// Only a dispatch on the dispatch thread is logged; the stopwatch is still reset
			// afterwards in dispatchEnded.
			logProfiling(event, mStopWatch.elapsedMillis());
		}
	}

	@Override
	public void dispatchEnded(AWTEvent event)
	{
		mStopWatch.reset();
	}

	@Override
	public void dispatchFailed(AWTEvent event, Throwable t)
	{
		// With the single-argument constructor this is ExceptionHandler.THROWING_HANDLER.
		mExceptionHandler.handleException(event, null, t, null);
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + ", profiling keys : " + mProfilingKeys;
	}

	private void logProfiling(AWTEvent event, long millis)
	{
		for (ProfilingKey profilingKey : mProfilingKeys)
		{
			// Keys are sorted by descending delay. For example, with keys of 500 and 100 ms and a
			// 300 ms dispatch, the 500 key is skipped and the 100 key logs. A key whose predicate
			// rejects the event also falls through to the next, shorter key.
			if (millis < profilingKey.getExecutionDelayMillis())
			{
				continue;
			}
			if (!profilingKey.getEventPredicate().apply(event))
			{
				continue;
			}
			mLogger.print(profilingKey.getDebugKey(), "**ProfilingEventQueue: GUI blocked for " + millis + " ms while processing " + extractEventDescription(event));
			// Returning here keeps a slow event from being logged once per key it exceeds.
			return;
		}
	}

	private String extractEventDescription(AWTEvent event)
	{
		for (EventDescriptionExtractor extractor : mEventDescriptionExtractors)
		{
			if (extractor.matches(event))
			{
				return extractor.extractDescription(event);
			}
		}
		return event.toString();
	}

	private static ImmutableList<ProfilingKey> sortProfilingKeys(Collection<ProfilingKey> profilingKeys)
	{
		Function<ProfilingKey, Long> orderToFunction = new Function<ProfilingKey, Long>()
		{
			@Override
			public Long apply(ProfilingKey input)
			{
				return input.getExecutionDelayMillis();
			}
		};
		// Natural order on the delay, reversed, gives the longest delay first, which logProfiling
		// relies on.
		return Ordering.natural().onResultOf(orderToFunction).reverse().immutableSortedCopy(profilingKeys);
	}
}
