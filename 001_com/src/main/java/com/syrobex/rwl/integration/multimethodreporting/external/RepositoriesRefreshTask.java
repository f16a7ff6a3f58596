/*
 * Performs one scheduled refresh of the two repositories held by
 * ExternalApplicationRepositoriesRefresher, reading its fields directly on each run.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.google.common.base.Throwables;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.logging.DebugUtilities;

class RepositoriesRefreshTask implements Runnable {

    final ExternalApplicationRepositoriesRefresher refresher;

    RepositoriesRefreshTask(final ExternalApplicationRepositoriesRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        try {
            // The lock flag is read once, at the start; a lock that arrives mid-run does not stop
            // the run.
            if (refresher.mSessionLocked) {
                DebugUtilities.printTrace("Skipping scheduled repositories refresh while session is locked.");
                return;
            }
            // Report templates are refreshed before quick texts; if the first refresh throws, the
            // second is not attempted.
            refresh(refresher.mReportTemplateRepository, "report template");
            refresh(refresher.mQuickTextRepository, "quick text");
        } catch (Exception ex) {
            DebugUtilities.printException("Error refreshing repositories, suspending automatic refreshes", ex);
            // Rethrowing ends the run with an exception, and ScheduledThreadPoolExecutor then
            // suppresses every later run of this periodic task, which is what the log message
            // announces.
            Throwables.propagate(ex);
        }
    }

    private void refresh(final Repository repository, final String repositoryName) {
        repository.refresh();
        // This 30 is a separate literal, not the refresher's interval constant.
        DebugUtilities.printTrace("The " + repositoryName + " repository is being refreshed. The next refresh "
                + "is scheduled to run in "
                + 30 + " minutes.");
    }
}
