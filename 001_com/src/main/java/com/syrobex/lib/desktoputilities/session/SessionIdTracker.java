package com.syrobex.lib.desktoputilities.session;

import com.syrobex.datamodels.user.SessionIdProvider;

/**
 * General support for acquiring a unique if from a data source of any type, custom or not. Implementors will provide a
 * mechanism for listeners to be notified of the id renewal and invalidation.
 * 
 * NOTE: Register listeners using {@link #addWeakSessionIdListener(SessionIdListener)}.
 * 
 * As implementors will be operating on different underlying data sources, when polling the id may simply throw any
 * implementation specific exception due to lack of authentication (I.e. if an session id is relied upon for
 * authentication purposes).
 */
public interface SessionIdTracker extends SessionIdProvider {

    /**
     * Adds a weak reference session id listener. Calls on the EDT.
     */
    void addWeakSessionIdListener(SessionIdListener listener);

    /**
     * Removes a session id listener. Calls on the EDT.
     */
    void removeSessionIdListener(SessionIdListener listener);
}
