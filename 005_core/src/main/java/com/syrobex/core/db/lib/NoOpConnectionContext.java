package com.syrobex.core.db.lib;

import java.sql.Connection;

/**
 * Represents a no-operation on pushing/popping authentication context information.
 */
public final class NoOpConnectionContext implements ConnectionContext {

    /** The unique instance of this class */
    private static final NoOpConnectionContext mInstance = new NoOpConnectionContext();

    /**
     * Returns the unique instance of the class.
     *
     * @return the unique instance of the class, never <code>null</code>
     */
    public static NoOpConnectionContext getInstance() {
        // The instance is stateless, so one shared instance can serve every caller.
        return mInstance;
    }

    /** Constructor made private to enforce the singleton. */
    private NoOpConnectionContext() {
        // Nothing to do
    }

    /**
     * Leaves the connection untouched; used where no per-call context must be applied.
     */
    @Override
    public void setConnectionState(Connection connection) {
        // Nothing to do
    }

    /**
     * Nothing was set, so there is nothing to undo.
     */
    @Override
    public void resetConnectionState(Connection connection) {
        // Nothing to do
    }
}
