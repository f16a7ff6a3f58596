/*
 * Lets the session lock state pause and resume the scheduled repository refreshes by setting the
 * refresher's volatile mSessionLocked flag.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.logging.DebugUtilities;

class RepositoriesSessionLockListener implements SessionLockListener {
    final ExternalApplicationRepositoriesRefresher refresher;

    RepositoriesSessionLockListener(final ExternalApplicationRepositoriesRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void sessionUnlocked() {
        // Takes effect at the next scheduled run; unlocking does not trigger a refresh of its own.
        refresher.mSessionLocked = false;
        DebugUtilities.printTrace("Session is unlocked, enabling repositories refresher");
    }

    @Override
    public void sessionLocked() {
        // A refresh already running is not interrupted; only later runs are skipped.
        refresher.mSessionLocked = true;
        DebugUtilities.printTrace("Session is locked, disabling repositories refresher");
    }
}
