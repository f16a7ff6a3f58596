package MelvaVo;

import com.google.common.annotations.VisibleForTesting;

/**
 * Class to encapsulate retry attempts at scheduled times.
 * Usage:
 *
 * // initialize and create a basic retry schedule.
 * RetryBackoffSchedule backoffSchedule = new RetryBackoffSchedule(now, new int[] {0, 1000, 2000, 4000});
 * RetryBackoffSchedule.remainingWait(long timeAttempted);
 */
public class RetryBackoffSchedule
{
	/**
	 * Delays must be non-empty and ascending, because both stage searches index into the array
	 * assuming that order.
	 */
	private final long startTime;
	private final int[] delays;

	public RetryBackoffSchedule(
			final long startTime,
			final int[] delays)
	{
		this.startTime = startTime;
		this.delays = delays;
	}

	/**
	 * Returns the amount of time remaining until the next attempt, based on the current time being provided.
	 * Visible for testing.
	 * @param currentTime current time
	 * @return the remaining time until the next attempt is scheduled, or -1 if no attempt can be made.
	 */
	@VisibleForTesting
	long remainingWait(long currentTime)
	{
		// currentTime is when the attempt began; the wall clock supplies now.
		return computeRemainingWait(currentTime, System.currentTimeMillis());
	}

	/**
	 * Returns the amount of time remaining until the next attempt, based on the current time being provided.
	 * Visible for testing.
	 * This is package scope for unit testing purposes.
	 * @param currentTime current time
	 * @param now the time at which the wait is computed
	 * @return the remaining time until the next attempt is scheduled, or -1 if no attempt can be made.
	 */
	@VisibleForTesting
	long computeRemainingWait(
			long currentTime,
			long now)
	{
		// The stage is taken from the attempt time and from now. The result is measured from the
		// attempt time, not from now.
		int currentStageIdx = findStageFromStart(currentTime);
		int proposedStageIdx = findStageFromNow(now);

		// if difference between retries is > 1, skip the delays...
		// if we're between retries, use the previous stage's delay...
		// otherwise, stages are equal so use incremented.
		if (currentStageIdx >= 0 && proposedStageIdx - currentStageIdx > 1)
		{
			return 0;
		}
		else if (currentStageIdx == proposedStageIdx)
		{
			// An attempt exactly on a delay, still in that stage, advances to the next one.
			// Example: delays {0, 2000, 4000}, an attempt at 2000 and now at 2010 give a wait of
			// 4000 - 2000 = 2000.
			currentStageIdx++;
		}

		// past the last scheduled attempt
		if (currentStageIdx < 0 || currentStageIdx >= delays.length)
		{
			return -1;
		}

		return startTime + delays[currentStageIdx] - currentTime;
	}

	/**
	 * Finds the stage that we're within based on how much time we have elapsed since the start.
	 * @param currentTime current time
	 * @return the stage in the array composed at contruction that we are in based on the starttime and current time,
	 * or -1 if the last stage has passed.
	 */
	@VisibleForTesting
	int findStageFromStart(long currentTime)
	{
		// Returns the first index whose delay is at least delta, 0 for a negative delta, or -1
		// past the last delay. Example: delays {0, 2000, 4000} with delta 2050 give 2, and delta
		// 2000 gives 1.
		long delta = currentTime - startTime;
		if (delta < 0)
		{
			return 0;
		}

		int i = 0;
		while (delta > delays[i])
		{
			i++;
			if (i > delays.length - 1)
			{
				return -1;
			}
		}
		return i;
	}

	/**
	 * Finds the stage that we're within based on how much time we have elapsed since the start.
	 * @param now the current time
	 * @return the stage in the array composed at construction that we are in based on the given time.
	 */
	@VisibleForTesting
	int findStageFromNow(long now)
	{
		// Returns the last index whose delay is at most delta, or -1 when delta is below
		// delays[0]. Example: delays {0, 2000, 4000} with delta 2100 give 1.
		long delta = now - startTime;
		int i = delays.length - 1;

		// The pre-decrement stops at -1 before delays[-1] is read.
		while (delta < delays[i] && --i != -1)
		{
		}
		return i;
	}
}
