/*
 * Runnable that warns every still-reachable session id listener of a SessionIdManager that the
 * session id is about to be invalidated.
 */
package Viewer.Session;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

class WillInvalidateNotifier implements Runnable
{
    final SessionIdManager owner;

    WillInvalidateNotifier(SessionIdManager owner)
    {
        this.owner = owner;
    }
    @Override
    public void run()
    {
        // Purges collected entries first so the snapshot holds only listeners still live at this
        // point.
        owner.purgeClearedListeners();
        DebugManager.getDefault().printTrace
            ("Firing sessionIdWillInvalidate()");
        // Snapshot of the shared list, so callbacks that add or remove listeners don't disturb the
        // loop.
        final ArrayList copy = Lists.newArrayList
            (owner.listeners);
        final Iterator iterator = copy.iterator();
        while (iterator.hasNext())
        {
            WeakReference weakReference =
                (WeakReference)iterator.next();
            final SessionIdListener
                sessionListener =
                (SessionIdListener)weakReference.get();
            // Collected since the purge, so it is skipped.
            if (sessionListener == null)
            {
                continue;
            }
            // Each listener's exception is logged and the remaining listeners are still called.
            try
            {
                sessionListener.sessionIdWillInvalidate();
            }
            catch (Exception e)
            {
                DebugUtilities.printException
                    ("Error while notifying sessionIdWillInvalidate()", e);
            }
        }
    }

}
