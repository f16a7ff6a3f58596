/*
 * Creates the roaming profile service on the performer's profile store from a pooled thread during
 * startup. An unsupported protocol on the PACS is logged as a warning and a communication failure
 * as an error. Both are swallowed and call returns null, so performLogin's wait on this task does
 * not fail for them.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.concurrent.Callable;

class RoamingProfileInitTask implements Callable<Void>
{
	final ApplicationStartupPerformer performer;

	RoamingProfileInitTask(final ApplicationStartupPerformer performer)
	{
		this.performer = performer;
	}

	@Override
	public Void call()
	{
		try
		{
			final RoamingProfileBackingStore store = performer.getProfileStore();
			// getProfileStore may yield null; then nothing is created and the task ends normally.
			if (store != null) { store.createRoamingProfileService(); }
		}
		catch (final UnsupportedProtocolException _ex)
		{
			DebugUtilities.printWarning("RoamingProfileServices is unsupported on this PACS");
		}
		catch (final ServiceException _ex)
		{
			DebugUtilities.printError("RoamingProfileService could not be initialized due to a communication error.", _ex);
		}
		return null;
	}
}
