/*
 * One-shot timer task that flushes a RemoteProfileMediator 30 seconds after scheduling, on a Timer
 * shared by all instances. A disabled flush is retried by asking the mediator for a new task.
 * Other failures are only logged.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.roamingprofiles.ProfileModificationException;

import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;

final class ProfileFlushTask extends TimerTask
{
	/**
	 * The number of milliseconds to wait after a request for a flush to invoke the
	 * flush.
	 */
	public static final int FLUSH_DELAY_MS = 30000;
	private static final Timer flushTimer = new Timer();

	private final RemoteProfileMediator mediator;
	/**
	 * A TimerTask may be scheduled only once, so this flag makes repeat calls no-ops instead of an
	 * IllegalStateException.
	 */
	private boolean scheduled = false;

	ProfileFlushTask(final RemoteProfileMediator mediator)
	{
		this.mediator = mediator;
	}

	public synchronized void scheduleFlush()
	{
		if (scheduled) {
			// already scheduled
			return;
		}
		scheduled = true;
		flushTimer.schedule(this, FLUSH_DELAY_MS);
	}

	@Override
	public void run()
	{
		try
		{
			mediator.flush();

		}
		catch (final FlushDisabledException e)
		{
			Log.trace("Couldn't automatically flush. Will try to reschedule another flush later.");
			// Before throwing, the mediator cleared its task and kept its dirty flag, so this
			// creates a fresh task that fires 30 s later.
			mediator.scheduleFlushTask();
		}
		catch (final BackingStoreException e)
		{
			final Throwable cause = e.getCause();
			if (cause instanceof ProfileModificationException)
			{
				Log.trace(mediator.getProfileIdentifier() + ":" + cause.getMessage());
			}
			else
			{
				Log.exception("ProfileFlusher: Could not flush profile \"" + mediator.getProfileIdentifier()
				              + "\" because an exception occurred. Remote preferences have not been saved.", e);
			}
		}  
	}
}
