/*
 * Periodically refreshes the report template and quick text repositories on one named background
 * thread. startRepositoriesRefresh stores both repositories and schedules a
 * RepositoriesRefreshTask at a fixed 30-minute rate, starting immediately. The task reads the
 * repositories and the lock flag from this object on each run. The RepositoriesSessionLockListener
 * returned by getSessionLockListener sets that flag, so refreshes are skipped while the session is
 * locked.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ExternalApplicationRepositoriesRefresher {
    private static final int REFRESH_REPOSITORIES_INTERVAL_IN_MINUTES = 30;
    private static final String FETCH_REPOSITORIES_THREAD_POOL_NAME = "Fetch-Repositories";
    private ScheduledThreadPoolExecutor mRepositoriesRefresherExecutor;
    Repository mReportTemplateRepository;
    Repository mQuickTextRepository;
    private boolean mStarted;
    /**
     * volatile because the thread that calls the lock listener writes it and the refresh thread
     * reads it.
     */
    volatile boolean mSessionLocked;
    private final SessionLockListener mSessionLockListener = new RepositoriesSessionLockListener(this);

    public void startRepositoriesRefresh(final Repository reportTemplateRepository,
            final Repository quickTextRepository) {
        // A second call throws before any field changes, so the first schedule keeps its
        // repositories.
        if (mStarted) {
            throw new IllegalStateException("Cannot start the repositories refresher twice.");
        }

        mStarted = true;
        mReportTemplateRepository = reportTemplateRepository;
        mQuickTextRepository = quickTextRepository;

        final ThreadFactory fetchRepositoriesThreadFactory = CallableUtilities.createNamedThreadFactory(
                FETCH_REPOSITORIES_THREAD_POOL_NAME);
        mRepositoriesRefresherExecutor = new ScheduledThreadPoolExecutor(1, fetchRepositoriesThreadFactory);

        mRepositoriesRefresherExecutor = new ScheduledThreadPoolExecutor(1, fetchRepositoriesThreadFactory);
        // An initial delay of 0 runs the first refresh right away; later runs start 30 minutes
        // apart.
        mRepositoriesRefresherExecutor.scheduleAtFixedRate(createScheduledFutureTask(), 0,
                REFRESH_REPOSITORIES_INTERVAL_IN_MINUTES, TimeUnit.MINUTES);
    }

    public SessionLockListener getSessionLockListener() {
        return mSessionLockListener;
    }

    private Runnable createScheduledFutureTask() {
        return new RepositoriesRefreshTask(this);
    }
}
