package com.syrobex.core.db.lib;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.SQLException;

/**
 * The "public" schema of a DBMS, which holds the functions shared by every schema.
 */
public interface PublicDatabase extends Database {

    interface PublicDatabaseAdministration extends SchemaAdministrationApi {

        void createSharedFunctions() throws SQLException;
    }

    /** Selects the resources of the public schema. */
    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @interface PublicSchemaResource {
    }
}
