/*
 * Administers the "public" schema through the schema administration adapter and installs shared
 * database functions. createSharedFunctions takes the versioned text resource for the core
 * functions at one fixed version from the injected public schema bundle. It then runs that text as
 * an update script on the connection.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceInterpolator;
import com.syrobex.common.utilities.lib.ResourceVersion;
import com.syrobex.core.db.lib.PublicDatabase.PublicDatabaseAdministration;
import com.syrobex.core.db.lib.PublicDatabase.PublicSchemaResource;

import java.sql.SQLException;

public class PublicDatabaseAdministrationImpl extends SchemaAdministrationAdapter
		implements PublicDatabaseAdministration {

	private final ResourceBundle mResources;
	/**
	 * The only resource version this class asks for.
	 */
	private static final ResourceVersion VERSION_ONE = new ResourceVersion( 1, 0 );

	@AssistedInject
	public PublicDatabaseAdministrationImpl( @Assisted AnnotatedConnection connection,
			JdbcHelperFactory factory, Provider<ResourceInterpolator> interpolator, @PublicSchemaResource ResourceBundle resources ) {
		// The schema name handed to the adapter is fixed to "public".
		super( connection, "public", factory, interpolator );
		mResources = checkNotNull( resources );
	}

	@Override
	public void createSharedFunctions() throws SQLException {
		String sql = mResources.getVersionedTextResource("schemas/db_functions/core").get(VERSION_ONE);
		executeUpdateScript(sql);
	}
}
