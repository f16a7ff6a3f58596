/*
 * Holds a string identifier for a table column. Instances come only from create, which returns the
 * instance already registered for the same context and identifier, so each such pair shares one
 * object.
 */
package com.syrobex.lib.guiutilities.table.generic;

public class GenericTableColumn {
	private final String mIdentifier;

	public static GenericTableColumn create(final Object context, final String identifier) {
		final GenericTableColumn column = new GenericTableColumn(identifier);
		return GenericTableColumnRegistry.register(context, column);
	}

	private GenericTableColumn(final String identifier) {
		mIdentifier = identifier;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	@Override
	public String toString() {
		return mIdentifier;
	}
}
