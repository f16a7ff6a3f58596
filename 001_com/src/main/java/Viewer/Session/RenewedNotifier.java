/*
 * Runnable that tells every still-reachable session id listener of a SessionIdManager that the
 * session id was renewed.
 */
package Viewer.Session;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

class RenewedNotifier implements Runnable
{
    final SessionIdManager owner;

    RenewedNotifier(SessionIdManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Drops entries whose listener was already collected before the copy below is taken.
        owner.purgeClearedListeners();
        DebugManager.getDefault().printTrace
            ("Firing sessionIdRenewed()");
        // Iterates over a snapshot so listeners may register or unregister during their callback
        // without disturbing this loop.
        final ArrayList copy = new ArrayList
            (owner.listeners);
        final Iterator iterator = copy.iterator();
        while (iterator.hasNext())
        {
            WeakReference weakReference =
                (WeakReference)iterator.next();
            final SessionIdListener
                sessionListener =
                (SessionIdListener)weakReference.get();
            // The listener was collected after the purge, so it is skipped.
            if (sessionListener == null)
            {
                continue;
            }
            // A failing listener is logged and the remaining listeners are still notified.
            try
            {
                sessionListener.sessionIdRenewed();
            }
            catch (Exception e)
            {
                DebugUtilities.printException
                    ("Error while notifying sessionIdRenewed()", e);
            }
        }
    }

}
