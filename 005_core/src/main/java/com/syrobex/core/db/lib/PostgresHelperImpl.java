/*
 * Classifies SQL exceptions from the PostgreSQL JDBC driver by their SQL state and reads driver
 * internals by reflection. The three error checks accept only PSQLException instances, rebuild a
 * PSQLState from the exception's state string and compare its text with an expected state, so any
 * other exception type yields false. getPostgresInputStream follows three non-public fields in
 * turn, from connection to protocol connection to stream to buffered input. For each hop, getField
 * searches the runtime class and its superclasses, and getFieldValue reads the value.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.PGConnection;
import org.postgresql.core.PGStream;
import org.postgresql.core.ProtocolConnection;
import org.postgresql.core.VisibleBufferedInputStream;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

class PostgresHelperImpl implements PostgresHelper {

	/**
	 * Names of non-public driver fields read by getPostgresInputStream; if a driver class and all
	 * its superclasses lack one, getField throws SQLException.
	 */
	private static final String FIELD_PROTO_CONNECTION = "protoConnection";
	private static final String FIELD_PG_STREAM = "pgStream";
	private static final String FIELD_PG_INPUT = "pg_input";

	/**
	 * SQL state codes compared as plain strings by isDuplicateKeyError and isReadOnlyError.
	 */
	private static final String IS_DUPLICATE_KEY = "23505";
	private static final String IS_READ_ONLY = "25006";

	@Inject
	PostgresHelperImpl() {
	}

	@Override
	public void assertPostgresConnection( Connection connection ) {
		checkNotNull( connection );
		// Only the driver's own connection type passes; any other class fails with
		// IllegalArgumentException naming both the expected and the actual class.
		checkArgument( connection instanceof PGConnection,
				"Connection is expected to be of type '%s' but is of type '%s' instead",
				PGConnection.class.getName(), connection.getClass().getName() );
	}

	@Override
	public boolean isObjectStateError( SQLException error ) {
		boolean result = false;
		if ( error instanceof PSQLException ) {
			// Object state errors are matched against the driver's predefined state rather than a
			// literal code.
			result = equalsState( getPostgresErrorState( (PSQLException) error ), PSQLState.OBJECT_NOT_IN_STATE );
		}
		return result;
	}

	@Override
	public boolean isReadOnlyError( SQLException e ) {
		boolean result = false;
		if ( e instanceof PSQLException ) {
			PSQLState readOnly = new PSQLState( IS_READ_ONLY );
			result = equalsState( getPostgresErrorState( (PSQLException) e ), readOnly );
		}
		return result;
	}

	@Override
	public boolean isDuplicateKeyError( SQLException exception ) {
		boolean result = false;
		if ( exception instanceof PSQLException ) {
			PSQLState duplicateKey = new PSQLState( IS_DUPLICATE_KEY );
			result = equalsState( getPostgresErrorState( (PSQLException) exception ), duplicateKey );
		}
		return result;
	}

	private static PSQLState getPostgresErrorState( PSQLException exception ) {
		return new PSQLState( exception.getSQLState() );
	}

	/**
	 * Equality is on the state text only, so two separately built PSQLState objects with the same
	 * code match.
	 */
	private static boolean equalsState( PSQLState oneState, PSQLState otherState ) {
		return oneState.getState().equals( otherState.getState() );
	}

	@Override
	public VisibleBufferedInputStream getPostgresInputStream( Connection connection ) throws SQLException {
		// Each hop looks the field up on the runtime class of the object found by the previous
		// hop, not on a declared type.
		Field protoConnectionField = getField( FIELD_PROTO_CONNECTION, connection.getClass() );
		ProtocolConnection protoConnection = getFieldValue( connection, protoConnectionField );
		Field pgStreamField = getField( FIELD_PG_STREAM, protoConnection.getClass() );
		PGStream pgStream = getFieldValue( protoConnection, pgStreamField );
		Field pgInputField = getField( FIELD_PG_INPUT, pgStream.getClass() );
		return getFieldValue( pgStream, pgInputField );
	}

	private static Field getField( String field, Class<?> type ) throws SQLException {
		return getField( field, type, type, null );
	}

	/**
	 * Recursive search: try getDeclaredField on type and on failure retry on its superclass,
	 * carrying the latest exception along. When the chain ends at null, the SQLException names the
	 * class first asked for. For example, a field declared only on a parent class fails on the
	 * subclass and is found one step up.
	 */
	private static Field getField( String field, Class<?> type, Class<?> originalType, Exception previousException )
			throws SQLException {
		if ( type == null ) {
			throw new SQLException( "Unable to retrieve field '" + field + "' from class '"
					+ originalType.getName() + "' or from any of its super classes", previousException );
		}
		else {
			Field declaredField;
			try {
				declaredField = type.getDeclaredField( field );
			}
			catch ( Exception e ) {
				return getField( field, type.getSuperclass(), originalType, e );
			}
			// Needed because the fields are not public; without it field.get would raise
			// IllegalAccessException.
			declaredField.setAccessible( true );
			return declaredField;
		}
	}

	@SuppressWarnings( "unchecked" )
	private static <T> T getFieldValue( Object instance, Field field ) {
		try {
			// The cast is unchecked, so a wrong expected type shows up as ClassCastException at
			// the caller's assignment.
			return (T) field.get( instance );
		}
		catch ( IllegalAccessException e ) {
			throw new IllegalStateException( "Unable to access field '" + field + "' from instance of type '"
					+ instance.getClass().getName() + "'" );
		}
	}
}
