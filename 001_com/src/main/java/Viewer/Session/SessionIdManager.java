/*
 * Keeps weak references to session id listeners and, when a session id is set, runs a notifier for
 * them through EventQueueUtilities.invokeAndWaitFromAnyThread and waits until it finishes: null
 * announces that the id will be invalidated, anything else that it was renewed. The id itself is
 * read from the SessionIdProvider and never stored here. Registration, removal and purging
 * synchronize on this manager, while the notifiers read the shared listeners list directly.
 */
package Viewer.Session;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.logging.DebugManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

/**
 * Provides the current session id and notifies weakly referenced
 * listeners when the session id is invalidated or renewed.
 */
class SessionIdManager implements MutableSessionIdTracker
{
    /**
     * Holds WeakReference entries, so registering does not keep a listener reachable;
     * package-visible for the notifier runnables.
     */
    final List listeners = Lists.newArrayList();
    private final SessionIdProvider sessionIdProvider;

    public SessionIdManager(SessionIdProvider sessionIdProvider)
    {
        this.sessionIdProvider = sessionIdProvider;
    }

    @Override
    public String getSessionId()
    {
        return sessionIdProvider.getSessionId();
    }

    @Override
    public synchronized void addWeakSessionIdListener(SessionIdListener sessionIdListener)
    {
        purgeClearedListeners();
        // No duplicate check: adding the same listener twice notifies it twice until it is
        // removed.
        listeners.add(new WeakReference(sessionIdListener));
    }


    @Override
    public synchronized void removeSessionIdListener(SessionIdListener sessionIdListener)
    {
        purgeClearedListeners();
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
            WeakReference weakReference =
                (WeakReference)iterator.next();
            SessionIdListener sessionListener =
                (SessionIdListener)weakReference.get();
            // Compares by identity and keeps scanning, so every entry for this listener is
            // removed.
            if (sessionListener == sessionIdListener)
            {
                iterator.remove();
            }
        }
    }

    @Override
    public void setSessionId(String sessionId)
    {
        // The value only picks the notification; it is not passed to listeners.
        if (sessionId == null)
        {
            notifySessionIdWillInvalidate();
        }
        else
        {
            notifySessionIdRenewed();
        }
    }

    private void notifySessionIdWillInvalidate()
    {
        final Runnable runnable =
            new WillInvalidateNotifier(this);
        try
        {
            // Blocks the caller until every listener has been notified; an interrupt ends the wait
            // silently, and an exception escaping the runnable is logged.
            EventQueueUtilities.invokeAndWaitFromAnyThread
                (runnable);
        } catch (InterruptedException ignore)
        {
            // Ignored
        } catch (InvocationTargetException e)
        {
            DebugManager.getDefault().printException
                ("Error while notifying sessionIdWillInvalidate()", e);
        }
    }

    private void notifySessionIdRenewed()
    {
        final Runnable runnable = new RenewedNotifier
            (this);
        try
        {
            EventQueueUtilities.invokeAndWaitFromAnyThread(runnable);
        }
        catch (InterruptedException ignore)
        {
            // Ignored
        }
        catch (InvocationTargetException e)
        {
            DebugManager.getDefault().printException
                ("Error while notifying fireSessionIdRenewed()", e);
        }
    }

    /**
     * Removes entries whose listener has been collected; synchronized on the manager, like add and
     * remove.
     */
    final synchronized void purgeClearedListeners()
    {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
            WeakReference weakReference =
                (WeakReference)iterator.next();
            if (weakReference.get() == null)
            {
                iterator.remove();
            }
        }
    }

}
