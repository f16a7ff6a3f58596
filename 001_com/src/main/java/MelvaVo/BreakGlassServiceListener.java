package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Polls the break glass access service on a back-off schedule to determine whether the user
 * has been granted access to view the patient.
 */
public class BreakGlassServiceListener implements AccessGrantListener
{
	/**
	 * Offsets in ms from the start of the wait. Attempts run at about 0, 2, 4, 8, 16 and 32 s
	 * after the start. After the last one fails, the wait gives up with a timeout.
	 */
	private static final int[] RETRY_DELAYS_MS = {0, 2000, 4000, 8000, 16000, 32000};

	private final BreakGlassAccess accessService;
	private static final String ACCESS_ERROR_PREFIX = "An unexpected error occurred while attempting to determine if access was granted to studies for patient ID: ";

	/**
	 * Read on every loop pass, so onStopped from another thread ends the wait after the current
	 * check or sleep.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);

	public BreakGlassServiceListener(BreakGlassAccess accessService)
	{
		this.accessService = accessService;
	}

	/**
	 * Waits until access to the given patient's studies is confirmed, retrying on a back-off schedule,
	 * or until the wait is cancelled.
	 * @param patientId the patient ID
	 * @throws AccessGrantTimeoutException thrown when access cannot be confirmed in time or an error occurs.
	 */
	@Override
	public void onStatusMessage(String patientId) throws AccessGrantTimeoutException
	{
		long start = System.currentTimeMillis();
		RetryBackoffSchedule backoffSchedule = new RetryBackoffSchedule(start, RETRY_DELAYS_MS);
		long sleepTime = 0L;
		// Returns normally both when access is granted and when cancelled.
		while (!cancelled.get())
		{
			long waitStart = System.currentTimeMillis();
			if (checkAccessGranted(patientId))
			{
				break;
			}

			sleepTime = backoffSchedule.remainingWait(waitStart);
			// A value of -1 means every scheduled attempt has been used. Example: the first check
			// at 0 ms fails, so the sleep is 2000; a check at about 2050 fails, so the sleep is
			// about 1950.
			if (sleepTime == -1L)
			{
				throw new AccessGrantTimeoutException(
						"Unable to confirm that access has been granted in the alloted time.\n" + "Please check network status with your PACS admin.\n" +
						"You may try searching for the patient at a later time.");
			}
			sleepFor(sleepTime);
		}
	}

	@Override
	public void onStarted()
	{
		cancelled.set(false);
	}

	@Override
	public void onStopped()
	{
		cancelled.set(true);
	}

	/**
	 * Uses the break glass access service to determine if the patient details located by the patient id are granted access
	 * to the user performing the search.
	 *
	 * @param patientId the patient identification details as entered by the user.
	 * @return true if the user has successfully been granted access to the patient's studies, false otherwise
	 * @throws AccessGrantTimeoutException thrown when an error occurs.
	 */
	private boolean checkAccessGranted(String patientId) throws AccessGrantTimeoutException
	{
		try
		{
			DebugUtilities.printTrace("Making call to MelvaVoService in an attempt to " +
					"confirm that break glass access has been granted for patient ID: " +
					patientId);
			return accessService.isDicomAccessGranted(patientId);
		}
		catch (ServiceException e)
		{
			// Service failures surface as the same exception type as a timeout, with the patient
			// ID and cause in the message.
			throw new AccessGrantTimeoutException(ACCESS_ERROR_PREFIX + patientId + " " + e.getMessage());
		}
	}

	/**
	 * Sleeps for the specified number of milliseconds
	 * @param sleepTime time to sleep in milliseconds
	 */
	private static void sleepFor(long sleepTime) throws AccessGrantTimeoutException
	{
		// A zero or negative wait means retry at once; computeRemainingWait returns 0 when far
		// behind schedule.
		if (sleepTime <= 0)
		{
			return;
		}

		try
		{
			Thread.sleep(sleepTime);
		}
		catch (InterruptedException e)
		{
			throw new AccessGrantTimeoutException(ACCESS_ERROR_PREFIX + e.getMessage());
		}
	}
}
