package com.syrobex.core.db.lib;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.UUID;

public interface DatabaseService {

    /**
     * @return The UUID of the DBMS given on creation. May returns null if the service was not created with a DBMS.
     */
    public UUID getId();

    /**
     * Gets you a database for specified database.
     *
     * Note: references returned by this class using the same interface are guaranteed to be the same object.
     * However, if the reference is closed, a new instance WILL be returned by this method (And the old reference will
     * not be tracked by this and therefore will remain forever available).
     *
     * @param tArgClass The class of databases to get.
     * @param qualifier The qualifier associated to the schema the DB is connected to.
     * @param <T>       The class of database that will be returned.
     * @return the object through which the database can be use.
     * @throws java.sql.SQLException
     * @throws com.syrobex.core.db.lib.DatabaseException
     */
    public <T extends Database> T get(Class<T> tArgClass, Class<? extends Annotation> qualifier)
            throws SQLException, DatabaseException;
    /**
     * Unlike get, this always opens a new database even when an open one for the same class and
     * qualifier exists, and get never hands it back later; close on the service still closes it.
     */
    public <T extends Database> T getUnmanaged(Class<T> tArgClass, Class<? extends Annotation> qualifier)
            throws SQLException, DatabaseException;

    /**
     * Close the database service and every object returned by this one. Any subsequent uses of this service or its
     * children will yield undefined behavior.
     */
    public void close();
}
