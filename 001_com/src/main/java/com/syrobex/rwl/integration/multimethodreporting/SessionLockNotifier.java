/*
 * Broadcasts session lock changes to its listeners. Each listener gets sessionLocked or
 * sessionUnlocked in the order it was added, and nothing is ever removed.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.external.SessionLockListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionLockNotifier {
    /**
     * The copy-on-write list lets listeners be added while an event is firing. The loop walks a
     * snapshot, so a listener added mid-loop first hears the next event. The same listener added
     * twice is notified twice.
     */
    private final List mSessionLockListeners = new CopyOnWriteArrayList();

    public void addSessionLockListener(final SessionLockListener sessionLockListener) {
        mSessionLockListeners.add(sessionLockListener);
    }

    public void fireSessionLockEvent(final boolean sessionLocked) {
        for (final Iterator iterator = mSessionLockListeners.iterator(); iterator.hasNext();) {
            final SessionLockListener sessionLockListener = (SessionLockListener) iterator.next();
            if (sessionLocked) {
                sessionLockListener.sessionLocked();
            } else {
                sessionLockListener.sessionUnlocked();
            }
        }
    }
}
