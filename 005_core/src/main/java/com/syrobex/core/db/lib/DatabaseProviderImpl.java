/*
 * Keeps one map of DatabaseService objects per thread, keyed by service or DBMS id, and creates
 * services on demand through DatabaseServiceFactory. get and getUnmanaged look up or create the
 * calling thread's service and delegate to it; get first closes services of threads the garbage
 * collector has queued as dead. closeAll and the thread wrapper's per-thread close take entries
 * out of the shared map under its lock, then close them outside it. waitFor polls a fresh service
 * until a connection succeeds or the timeout passes.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.lang.annotation.Annotation;
import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.time.TimeSource;

class DatabaseProviderImpl implements DatabaseProvider {

    private final ReferenceQueue<Thread> mDeadThreads = new ReferenceQueue<Thread>();
    /**
     * Weak keys let an entry go once its thread is collected. All compound access locks on the map
     * itself, the same lock synchronizedMap uses internally.
     */
    private final Map<Thread, ThreadDatabases> mDatabases =
            Collections.synchronizedMap(new WeakHashMap<Thread, ThreadDatabases>());
    private final DatabaseServiceFactory mFactory;
    private final TimeSource mTimeSource;

    /**
     * Phantom reference to the owning thread, registered with mDeadThreads, and the holder of that
     * thread's services.
     */
    private static final class ThreadDatabases extends PhantomReference<Thread> {

        private final Map<UUID, DatabaseService> mServices = Maps.newTreeMap();

        private ThreadDatabases(Thread t, ReferenceQueue<Thread> q) {
            super(t, q);
        }

        private void closeAll() {
            for (DatabaseService service : mServices.values()) {
                service.close();
            }
        }
    }

    @Inject
    DatabaseProviderImpl(DatabaseServiceFactory factory, TimeSource timeSource) {
        mFactory = Preconditions.checkNotNull(factory);
        mTimeSource = Preconditions.checkNotNull(timeSource);
    }

    @Override
    public <T extends Database> T get(Class<T> type, Class<? extends Annotation> property, UUID dbmsId)
            throws SQLException, DatabaseException {

        cleanup();
        DatabaseService service = getService(dbmsId);
        return service.get(type, property);
    }

    @Override
    public <T extends Database> T getUnmanaged(Class<T> type, Class<? extends Annotation> property, UUID serviceId)
            throws SQLException, DatabaseException {
        return getService(serviceId).getUnmanaged(type, property);
    }

    @Override
    public void closeAll() {

        Map<Thread, ThreadDatabases> threadServices;
        synchronized (mDatabases) {
            // Copies and clears under the lock, so services are closed without holding it and
            // concurrent callers then see an empty map.
            threadServices = Maps.newHashMap(mDatabases);
            mDatabases.clear();
        }

        for (ThreadDatabases dbs : threadServices.values()) {
            dbs.closeAll();
        }
        cleanup();
    }

    private DatabaseService getService(UUID serviceId) {
        ThreadDatabases threadDbs;
        synchronized (mDatabases) {
            threadDbs = mDatabases.get(Thread.currentThread());
            if (threadDbs == null) {
                threadDbs = new ThreadDatabases(Thread.currentThread(), mDeadThreads);
                mDatabases.put(Thread.currentThread(), threadDbs);
            }
        }

        DatabaseService existingService = threadDbs.mServices.get(serviceId);
        if (existingService != null) {
            return existingService;
        }

        // A missing id creates a new service that stays cached for this thread until it is closed.
        DatabaseService newService = mFactory.newService(serviceId);
        threadDbs.mServices.put(serviceId, newService);
        return newService;
    }

    private void cleanup() {
        ThreadDatabases dbs;
        // Each polled reference belongs to a thread the collector found dead; its services are
        // closed here.
        while ((dbs = (ThreadDatabases) mDeadThreads.poll()) != null) {
            dbs.closeAll();
        }
    }

    @Override
    public void waitFor(
            Class<? extends Database> type,
            Class<? extends Annotation> property,
            UUID dbms,
            int timeoutInSecs) throws InterruptedException, SQLException, DatabaseException {

        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(property);
        Preconditions.checkNotNull(dbms);
        Preconditions.checkArgument(timeoutInSecs > 0, "Timeout need to be greater than 0");

        // A fresh service, not stored in the per-thread map.
        DatabaseService service = mFactory.newService(dbms);

        // For a 5-second timeout the deadline is the current time plus 5000 ms, so with a
        // one-second pause after each refused attempt there are about five tries.
        long endTime = mTimeSource.millis() + TimeUnit.MILLISECONDS.convert(timeoutInSecs, TimeUnit.SECONDS);
        while (mTimeSource.millis() < endTime) {
            try {
                Database database = service.get(type, property);
                database.close();
                return;
            } catch (DbmsPortUnavailableException e) {
                // Only an unavailable port is retried; any other exception ends the waiting and
                // propagates.
                Thread.sleep(1000);
            }
        }
        throw new DbmsConnectionTimeoutException("no connection to " + dbms + " after " + timeoutInSecs + " seconds.");
    }

    @Override
    public ThreadFactory wrapWithConnectionClose(final ThreadFactory factory) {
        Preconditions.checkNotNull(factory);

        return new ThreadFactory() {

            @Override
            public Thread newThread(final Runnable r) {
                Runnable withClose = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            r.run();
                        } finally {
                            // Runs on the new thread after its task ends, even by exception, so
                            // currentThread there is the worker.
                            closeCurrentThread();
                        }
                    }
                };
                return factory.newThread(withClose);
            }
        };
    }

    private void closeCurrentThread() {
        ThreadDatabases remove;
        synchronized (mDatabases) {
            remove = mDatabases.remove(Thread.currentThread());
        }
        if (remove != null) {
            remove.closeAll();
        }
    }

}
