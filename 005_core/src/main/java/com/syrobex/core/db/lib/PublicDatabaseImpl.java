/*
 * A PostgreSQL database adapter that owns a public database administration API, created through
 * the registry for the same connection. getApi serves that API type from the held instance and
 * hands all other types to the parent. prepare, which subclasses cannot override, prepares only
 * the administration API.
 */
package com.syrobex.core.db.lib;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.sql.SQLException;

public class PublicDatabaseImpl extends PostgresDatabaseAdapter implements
		PublicDatabase {

	private final PublicDatabaseAdministration mAdmin;

	@Inject
	public PublicDatabaseImpl(@Assisted AnnotatedConnection connection,
			JdbcHelperFactory helperFactory, EventRecorderFactory factory,
			DatabaseFactoryRegistry dbRegistry) {
		super(connection, helperFactory, factory);
		mAdmin = createApi(dbRegistry, PublicDatabaseAdministration.class,
				connection);
	}

	@Override
	public <T extends DatabaseApi> T getApi(Class<T> type) throws SQLException {
		if (PublicDatabaseAdministration.class.equals(type)) {
			return assertAvailable(type, mAdmin);
		}
		return super.getApi(type);
	}

	@Override
	public final void prepare() throws SQLException {
		prepare(mAdmin);
	}
}
