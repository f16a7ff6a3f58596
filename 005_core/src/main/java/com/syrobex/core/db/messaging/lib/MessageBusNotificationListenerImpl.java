/*
 * Runs a long-lived loop that keeps one Database for a mailbox, listens on a fixed, non-empty set
 * of notification channels, blocks until notifications arrive and hands each batch to a handler.
 * Each pass of run calls tryRun, which asks updateMessageBusDb for the current connection. That
 * method reuses the connection if the provider returns the same one, and otherwise closes the old
 * one and registers every channel on the new one. If no database can be had, the pass sleeps 30
 * seconds and retries. close() may be called from another thread: it interrupts the running thread
 * and closes the current database, which is swapped only through getAndSetDb.
 */
package com.syrobex.core.db.messaging.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.core.db.lib.Database;
import com.syrobex.core.db.lib.DatabaseException;
import com.syrobex.core.db.lib.DatabaseProvider;
import com.syrobex.core.db.lib.Standard;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusNotification;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusNotificationApi;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.sql.SQLException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Default implementation for {@link MessageBusNotificationListener}.
 *
 */
class MessageBusNotificationListenerImpl implements MessageBusNotificationListener {

    /**
     * Pause before the next pass when the provider fails or channel registration fails; an
     * interrupt during the pause ends the loop.
     */
    private static final long DB_UNAVAILABLE_TIMEOUT_SECONDS = 30;

    private final UUID mMailboxId;
    private final Set<String> mChannels;
    private final Class<? extends Database> mDbClass;
    private final DatabaseProvider mDbProvider;
    private final MessageBusNotificationHandler mHandler;
    /**
     * Holds the thread that is inside run, or null; run uses it to refuse a second concurrent
     * start, and close uses it to find whom to interrupt.
     */
    private final AtomicReference<Thread> mExecutingThread;

    /**
     * Holds the database whose channels are currently registered; it is shared by the run thread
     * and close().
     */
    private final AtomicReference<Database> mDatabase;
    private final EventRecorder mEventRecorder;

    /**
     * Rejects a null mailbox, handler, database class or provider, and an empty channel set; the
     * channels are copied into an immutable set, so later changes to the caller's set do not alter
     * what gets registered.
     */
    @AssistedInject
    MessageBusNotificationListenerImpl(@Assisted UUID mailboxId,
                                       @Assisted MessageBusNotificationHandler handler,
                                       @NotificationChannels Set<String> channels,
                                       @NotificationDatabase Class<? extends Database> dbClass,
                                       DatabaseProvider dbProvider,
                                       EventRecorderFactory recorderFactory) {
        mMailboxId = Preconditions.checkNotNull(mailboxId);
        Preconditions.checkArgument(!channels.isEmpty(), "At least one channel must be specified");
        mChannels = ImmutableSet.copyOf(channels);
        mDbClass = Preconditions.checkNotNull(dbClass);
        mHandler = Preconditions.checkNotNull(handler);
        mDbProvider = Preconditions.checkNotNull(dbProvider);
        mExecutingThread = new AtomicReference<>();
        mDatabase = new AtomicReference<>();
        mEventRecorder = recorderFactory.newEventRecorder(getClass());
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // A second thread calling run while another is inside it fails here with
        // IllegalStateException; the slot is cleared in the finally block, so the listener can be
        // run again after it stops.
        Preconditions.checkState(mExecutingThread.compareAndSet(null, Thread.currentThread()),
                   "A listener can only be running once");
        try {
            // The loop ends once the interrupt flag is set, which close(), a fatal handler
            // exception or an interrupted retry sleep all do; a runtime exception out of tryRun
            // also leaves it.
            while (!Thread.currentThread().isInterrupted()) {
                tryRun();
            }
        } finally {
            // Closes whatever database is current before freeing the thread slot, so a stopped
            // listener keeps no connection open.
            internalClose(getAndSetDb(null));
            mExecutingThread.set(null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public UUID getMailbox() {
        return mMailboxId;
    }

    /** {@inheritDoc} */
    @Override
    public Optional<Thread> getExecutingThread() {
        return Optional.fromNullable(mExecutingThread.get());
    }

    /**
     * Synchronized on the same monitor as updateMessageBusDb, so close() cannot swap the database
     * in the middle of a fetch-compare-register step; the caller closes the returned previous
     * database.
     */
    private synchronized Database getAndSetDb(Database newDb) {
        Database oldDb = mDatabase.getAndSet(newDb);
        return oldDb;
    }

    private void tryRun() {
        Optional<Database> db = updateMessageBusDb();
        if (!db.isPresent()) {
            try {
                TimeUnit.SECONDS.sleep(DB_UNAVAILABLE_TIMEOUT_SECONDS);
            } catch (InterruptedException e) {
                mEventRecorder
                        .warn("ebe5f52a-315a-4cfc-800c-251b2307ef79",
                              e,
                              "Interrupted while waiting for DBMS connection to {1} to become available",
                              mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mMailboxId));
                // Catching InterruptedException clears the flag, so it is set again here for run's
                // loop condition to see and stop.
                Thread.currentThread().interrupt();
            }
            return;
        }
        ListMultimap<String, MessageBusNotification> notifications;
        try {
            // Blocks in waitForData until data is available, then drains the received
            // notifications in one batch.
            notifications = getNotifications(db.get());
        } catch (SQLException e) {
            // On a read failure this connection is closed and the pass ends; the next pass asks
            // the provider again.
            db.get().close();
            return;
        }

        try {
            // The handler gets the whole batch, grouped under its String keys.
            mHandler.handle(notifications);
        } catch (MessageBusNotificationException e) {
            mEventRecorder.error("56b16979-39df-48c3-8bd6-ec5ee41eda7c",
                                 e,
                                 "Handler notified a fatal exception for DBMS {1}. Interrupting current listener",
                                 mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mMailboxId));
            // A MessageBusNotificationException is treated as fatal: setting the flag makes run
            // stop after this pass and close the database in its finally block.
            Thread.currentThread().interrupt();
        }
    }

    private static ListMultimap<String, MessageBusNotification> getNotifications(Database db) throws SQLException {
        MessageBusNotificationApi api = db.getApi(MessageBusNotificationApi.class);
        api.waitForData();
        return api.consumeReceivedNotifications();
    }

    /**
     * Synchronized so the fetch, the comparison with the previous database and channel
     * registration happen as one step with respect to close().
     */
    private synchronized Optional<Database> updateMessageBusDb() {
        // Manage booking to messageBusDb
        Database db;
        try {
            // The provider is asked on every pass; getting back the same instance is how an
            // already-registered connection is recognised.
            db = mDbProvider.get(mDbClass, Standard.class, mMailboxId);
        } catch (SQLException e) {
            mEventRecorder.warn("a0c099e5-e07d-42d8-bdce-67ea4573b092",
                                e,
                                "Unable to retrieve DBMS connection to {1}",
                                mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mMailboxId));
            // Drops and closes the current database so a stale one is not kept; the absent result
            // makes tryRun sleep and retry.
            internalClose(getAndSetDb(null));
            return Optional.absent();
        } catch (DatabaseException e) {
            mEventRecorder.warn("81c40123-11e0-4b5b-83b7-8cf68c1b145f",
                                 e,
                                 "Unable to retrieve DBMS connection to {1}",
                                 mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mMailboxId));
            // Same handling as an SQLException: forget and close the current database, then retry
            // after the pause.
            internalClose(getAndSetDb(null));
            return Optional.absent();
        }

        // Manage connection to database
        Database previousDb = getAndSetDb(db);
        // An equal database means its channels are already registered. Example: pass 1 gets A with
        // no previous, so it registers; pass 2 gets A again and returns here; pass 3 gets B, so A
        // is closed and B registered.
        if (db.equals(previousDb)) {
            return Optional.of(db);
        }

        // The replaced connection is closed before registration, so at most one connection is held
        // at a time.
        internalClose(previousDb);

        try {
            registerChannels(db);
        } catch (SQLException e) {
            mEventRecorder.warn("88c35529-f71d-4ab4-a9cb-07ef76c34313",
                                 e,
                                 "Unable to start listening on channels {1} on DBMS connection to {2}",
                                 mEventRecorder.newArgument("dbms channel", mChannels),
                                 mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mMailboxId));
            // The new database has already become current, so it is removed and closed here rather
            // than kept without registered channels.
            internalClose(getAndSetDb(null));
            return Optional.absent();
        }

        return Optional.of(db);
    }

    private void registerChannels(Database db) throws SQLException {
        MessageBusNotificationApi api = db.getApi(MessageBusNotificationApi.class);
        // Channels are registered one by one; the first failure stops the loop and the remaining
        // channels are not attempted.
        for (String channel : mChannels) {
            api.startListeningOnChannel(channel);
        }
    }

    /**
     * Requests the current executing thread to be interrupted and closes the Database.
     */
    @Override
    public void close() {
        // The thread is interrupted before the database is closed, so once the current pass
        // returns the loop sees the flag and does not fetch a new connection.
        interruptExecutingThread();
        internalClose(getAndSetDb(null));
    }

    private void interruptExecutingThread() {
        // A null here means run has not started or has already finished, so only a warning is
        // recorded.
        Thread executingThread = mExecutingThread.get();
        if (executingThread == null) {
            mEventRecorder.warn("95778a72-3158-4259-b700-1ff7a03391b3",
                                "No executing thread to interrupt",
                                mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mMailboxId));
        } else {
            executingThread.interrupt();
            mEventRecorder.tag(InfoGranularity.minutia)
                    .info("965b4a29-fc10-4401-9f2f-08ec9bfb2ed2",
                          "Interrupted executing listener thread {1}",
                          mEventRecorder.newArgument(InfrastructureDomain.threadName, executingThread.getName()));
        }
    }

    /**
     * Accepts null because getAndSetDb returns null when no database was current.
     */
    private void internalClose(Database db) {
        if (db != null) {
            db.close();
        }
    }
}
