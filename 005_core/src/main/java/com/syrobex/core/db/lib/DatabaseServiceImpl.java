/*
 * Caches database objects for one DBMS. get hands out one shared open instance per class and
 * qualifier, building a new one through the connection factory and the registry's per-class
 * factory when none is open. getUnmanaged always builds a fresh instance. Every created instance,
 * managed or not, is recorded in mDatabases so close can shut all of them, while mUnmanaged marks
 * the ones get must skip.
 */
package com.syrobex.core.db.lib;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DatabaseServiceImpl implements DatabaseService {

    private final UUID                                                                  mDbms;
    /**
     * Keyed by the class passed to get or getUnmanaged; one class may hold several instances, such
     * as one per qualifier plus any unmanaged ones.
     */
    private final ListMultimap<Class<? extends Database>, Database>                     mDatabases;
    /**
     * Databases handed out by getUnmanaged; they stay in mDatabases for close but are never
     * returned by get.
     */
    private final List<Database>                                                        mUnmanaged;
    private final DatabaseFactoryRegistry                                               mRegistry;
    private final DatabaseConnectionFactory                                             mFactory;

    @Inject
    DatabaseServiceImpl(@Assisted UUID dbms, DatabaseConnectionFactory factory,
                               DatabaseFactoryRegistry registry) {
        mDbms       = dbms;
        mDatabases  = ArrayListMultimap.create();
        mUnmanaged  = new ArrayList<>();
        mFactory    = factory;
        mRegistry   = registry;
    }

    @Override
    public UUID getId() {
        return mDbms;
    }

    @Override
    public <T extends Database> T get(Class<T> clazz, Class<? extends Annotation> qualifier)
            throws SQLException, DatabaseException {

        T existing = this.getExistingDatabase(clazz, qualifier);
        if (existing == null) {

            return this.newDatabase(clazz, qualifier);

        } else if (existing.isClosed()) {

            // The closed instance is dropped before a replacement is built, so later lookups for
            // this class and qualifier stop finding it; newDatabase appends the replacement.
            mDatabases.remove(clazz, existing);
            return this.newDatabase(clazz, qualifier);

        } else {

            return existing;

        }
    }

    @Override
    public <T extends Database> T getUnmanaged(Class<T> clazz, Class<? extends Annotation> qualifier)
            throws SQLException, DatabaseException {
        T db = this.newDatabase(clazz, qualifier);
        mUnmanaged.add(db);
        return db;
    }

    private <T extends Database> T newDatabase(Class<T> clazz, Class<? extends Annotation> qualifier)
            throws DatabaseException, SQLException {

        // Steps run in order: open a connection for this DBMS and qualifier, build the database
        // with the factory registered for clazz, prepare it, then record it. If prepare throws,
        // the instance is never recorded.
        AnnotatedConnection connection  = mFactory.newConnection(mDbms, qualifier, clazz);
        T                   db          = mRegistry.getFactory(clazz).newDatabase(connection);

        db.prepare();
        mDatabases.put(clazz, db);

        return db;
    }

    private <T extends Database> T getExistingDatabase(Class<T> tArgEntityClass, Class<? extends Annotation>
            tArgQualifier) {

        // The cast holds because newDatabase only stores instances of clazz under the key clazz.
        // The loop returns the first instance tied to the qualifier that is not in mUnmanaged, so
        // get never returns a getUnmanaged instance.
        List<T> databases = (List<T>)this.mDatabases.get(tArgEntityClass);

        if (databases == null) {
            return null;
        }

        for (T database : databases) {
            if (database.isAssociatedTo(tArgQualifier) && !mUnmanaged.contains(database)) {
                return database;
            }
        }

        return null;
    }

    @Override
    public void close() {
        // The map is copied and both collections are cleared before any database is closed, so the
        // service holds nothing while the databases close.
        ListMultimap<Class<? extends Database>, Database> previousDbs = ArrayListMultimap.create(this.mDatabases);
        this.mDatabases.clear();
        this.mUnmanaged.clear();

        for (Database db : previousDbs.values()) {
            db.close();
        }
    }
}
