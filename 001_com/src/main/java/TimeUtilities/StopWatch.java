package TimeUtilities;

/**
 * This class implements a simple stopwatch object that can be used to time certain events. It serves
 * as an object to replace the use of System.currentTimeMillis() for code profiling and the like.
 */
public class StopWatch
{
	/**
	 * A factory interface for creating @link StopWatch objects with differing
	 * implementation underpinnings.
	 */
	public interface StopWatchFactory
	{
		public StopWatch createStopWatch();
	}
	
	/**
	 * The default @link StopWatchFactory, producing basic @link StopWatch objects.
	 */
	public static final StopWatchFactory DEFAULT_STOP_WATCH_FACTORY = new StopWatchFactory() {
		public StopWatch createStopWatch() {
			return new StopWatch();
		}
	};

	private boolean mIsRunning = false;
	
	/* Set to the current time when the stopwatch is started. */
	private long mStartTime;
	
	/* This value tracks the elapsed time until the most recent stop or the current
	 * time if the stopwatch is still running.
	 */
	private long mElapsedTime;
	
	/* The accumulated time across starts and stops. */
	private long mCumulativeTime;
	
	private TimeProvider mTimeProvider;
	
	/**
	 * Constructs & returns a Stopwatch object. This object is not started automatically,
	 * so you must call the start() method to begin timing.
	 */
	public StopWatch()
	{
		this( TimeProvider.DEFAULT );
	}
	
	public StopWatch( TimeProvider timeProvider )
	{
		mTimeProvider = timeProvider;
		
		reset();
	}
	
	protected long getCurrentTime()
	{
		return mTimeProvider.getCurrentTime();
	}
	
	/**
	 * Starts the time measurement. Timing is started with a call to this method. Calls to the methods
	 * to get the elapsed time will give the time between the last start() and the last stop() call.
	 * 
	 * @throws IllegalStateException
	 *             if the stopwatch is already started.
	 */
	public synchronized StopWatch start()
	{		
		if (mIsRunning)
			throw new IllegalStateException("Stopwatch is already running");
		
		mIsRunning = true;
		// Elapsed time is cleared on start, but cumulative time is kept until reset().
		mStartTime = getCurrentTime();
		mElapsedTime = 0;
		
		return this;
	}
	
	/**
	 * Stops the time measurement. Timing is stopped with a call to this method. The elapsed time is
	 * set to the time between the last start() and stop() call.
	 * 
	 * @return the current elapsed time in milliseconds.
	 * @throws IllegalStateException
	 *             if the stopwatch can not be stopped because it is not running.
	 */
	public synchronized long stop()
	{
		// The stop time is read before the state check, so the lock wait and the check are not
		// counted in the measured interval.
		long stopTime = getCurrentTime();
		
		if (!mIsRunning)
			throw new IllegalStateException("Stopwatch is not running");
		
		mIsRunning = false;
		// The interval is in the provider's units, which are milliseconds for the default
		// provider. It can be negative if the provider's clock goes backwards.
		mElapsedTime = stopTime - mStartTime;
		mCumulativeTime += mElapsedTime;
		
		return mElapsedTime;
	}
	
	/**
	 * Stops the stopwatch and sets the elapsed and cumulative times to 0.
	 */
	public synchronized void reset()
	{
		mIsRunning = false;
		// A start time of -1 marks "never started". It is only read while running, and start()
		// always overwrites it first.
		mStartTime = -1;
		mElapsedTime = 0;
		mCumulativeTime = 0;
	}
	
	/**
	 * Returns the time between start() and stop() in milliseconds. If start() has been called, but
	 * not stop(), this method returns the time elapsed from the time start() was called until now.
	 * 
	 * @return time in milliseconds.
	 */
	public synchronized long getElapsedTime()
	{
		if(mIsRunning)
		{
			// While running, this reads live time but does not change mElapsedTime.
			return getCurrentTime() - mStartTime;
		}
		else
		{
			return mElapsedTime;
		}
	}
	
	/**
	 * Returns the cumulative time for all the start() and stop() pairs that have been called up
	 * until now.
	 * 
	 * @return time in milliseconds for all start() and stop() pairs
	 */
	public synchronized long getCumulativeTime()
	{
		long incompleteDelta = 0;
		
		if(mIsRunning)
		{
			// A running interval is added to the result without being folded into the stored
			// total.
			incompleteDelta = getCurrentTime() - mStartTime;
		}
		
		return mCumulativeTime + incompleteDelta;
	}
	
	/**
	 * Returns a formatted version of the value from getElapsedTime for use in the ui.
	 */
	public synchronized String getElapsedTimeUiString()
	{
		return getFormattedTime(getElapsedTime());
	}

	/**
	 * Returns a formatted version of the value from getCumulativeTime for use in the ui.
	 */
	public synchronized String getCumulativeTimeUiString()
	{
		return getFormattedTime(getCumulativeTime());
	}
	
	/**
	 * Returns formatted version of the time value.
	 * 
	 * @param elapsedTime
	 * @return formatted time with human-readable units.
	 */
	private String getFormattedTime( long elapsedTime )
	{
		String timeString;
		//under one second
		if (elapsedTime < 1000) {
			timeString = Long.toString(elapsedTime) + " ms";
		}
		//divide by a double (not by an int!) to keep the fractional part
		//under 1 minute and 30 seconds
		else if (elapsedTime < 60000 + 30000) {
			timeString = (elapsedTime/1000.0) + " s";
		}
		//minutes
		else {
			timeString = (elapsedTime/1000.0/60.0) + " m";
		}
		return timeString;
	}
	
	/**
	 * Returns a formatted version of the cumulative time.
	 * 
	 * @return formatted time with human-readable units.
	 */
	@Override
	public String toString()
	{
		return getCumulativeTimeUiString();
	}
}
