package com.syrobex.core.db.lib;

import java.sql.Timestamp;

import javax.time.Instant;

/** An implementation of {@link DatabaseApi} that does nothing (except 'now'). */
public class NoOpDatabaseApiAdapter implements DatabaseApi {

    @Override
    public void prepare() { /* no op */ }

    @Override
    public void beginTransaction(String message) { /* no op */ }

    @Override
    public void commit() { /* no op */ }

    @Override
    public void rollback() { /* no op */ }

    /**
     * The only method that does any work; the time comes from the local clock, not from a
     * database.
     */
    @Override
    public Timestamp now() {
        // Precision is milliseconds, as toEpochMillisLong drops anything finer.
        return new Timestamp(Instant.now().toEpochMillisLong());
    }
}
