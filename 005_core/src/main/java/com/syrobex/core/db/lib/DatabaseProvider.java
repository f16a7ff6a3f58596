/*
 * Hands out Database instances for a DBMS id and a property annotation, waits for a DBMS to accept
 * connections, and closes what it handed out.
 */
package com.syrobex.core.db.lib;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.ThreadFactory;

public interface DatabaseProvider {

    /**
     * Binding annotation for the shutdown hook that closes the provider's databases.
     */
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @BindingAnnotation
    @interface DatabaseProviderShutdownHook {
    }

    <T extends Database> T get(Class<T> type, Class<? extends Annotation> property, UUID dbmsId)
            throws SQLException, DatabaseException;

    <T extends Database> T getUnmanaged(Class<T> type, Class<? extends Annotation> property, UUID serviceId)
            throws SQLException, DatabaseException;

    void closeAll();

    /**
     * In DatabaseProviderImpl the timeout must be positive and is counted in whole seconds.
     */
    void waitFor(
            Class<? extends Database> type,
            Class<? extends Annotation> property,
            UUID dbms,
            int timeoutInSecs) throws InterruptedException, SQLException, DatabaseException;

    /**
     * The returned factory runs each task so that the databases opened on that thread are closed
     * when the task ends.
     */
    ThreadFactory wrapWithConnectionClose(ThreadFactory factory);
}
