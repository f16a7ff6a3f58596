/*
 * A background task scheduled 30 seconds after each startup license check. It retries
 * unlockSession on the latest session, reports a one-hour retry period and never reports itself
 * expired.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.SessionManager;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

final class SiteLicenseRenewTask implements BackgroundTask
{
    public Object getId()
    {
        return "SiteLicenseRenewTask";
    }

    public boolean isExpired()
    {
        return false;
    }

    public long getRetryPeriod()
    {
        return 60 * 60 * 1000l; // one hour
    }

    public boolean execute()
        throws Exception
    {
        // Uses the session that is latest at run time, not the one from startup; the unlock result
        // is discarded and execute always returns false.
        ApplicationStartupPerformer.unlockSession(SessionManager.getInstance().getLatestSession());
        return false;
    }

    public void cleanUp()
    {
    }
}
