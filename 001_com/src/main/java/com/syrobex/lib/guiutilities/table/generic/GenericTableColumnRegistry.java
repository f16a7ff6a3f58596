/*
 * Keeps one process-wide map from (context, identifier) pairs to GenericTableColumn instances,
 * guarded by static synchronized methods. register stores a column the first time its pair is seen
 * and otherwise returns the earlier instance, which lookup and getAllColumns later hand back.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

public class GenericTableColumnRegistry {
	/**
	 * The LinkedHashMap keeps registration order, which getAllColumns preserves when it filters by
	 * context.
	 */
	private static final Map mTableColumnMap = Maps.newLinkedHashMap();

	public static synchronized GenericTableColumn lookup(final Object context, final String id) {
		return (GenericTableColumn) mTableColumnMap.get(new RegistryKey(context, id));
	}

	public static synchronized ImmutableList getAllColumns(final Object context) {
		final ImmutableList.Builder columnBuilder = ImmutableList.builder();
		for (final Iterator iter = mTableColumnMap.entrySet().iterator(); iter.hasNext();) {
			final Map.Entry entry = (Map.Entry) iter.next();
			final RegistryKey registryKey = (RegistryKey) entry.getKey();
			if (registryKey.getContext().equals(context)) {
				columnBuilder.add(entry.getValue());
			}
		}
		return columnBuilder.build();
	}

	static synchronized GenericTableColumn register(final Object context, final GenericTableColumn column) {
		// If the pair is already registered, the new column is dropped and the earlier one is
		// returned, so callers must use the return value.
		final GenericTableColumn registeredColumn = lookup(context, column.getIdentifier());
		if (registeredColumn != null) {
			return registeredColumn;
		} else {
			final RegistryKey registryKey = new RegistryKey(context, column.getIdentifier());
			mTableColumnMap.put(registryKey, column);
			return column;
		}
	}

	static class RegistryKey {
		private final Object mContext;
		private final String mColumnIdentifier;

		public RegistryKey(final Object context, final String identifier) {
			// A null context or identifier fails here with NullPointerException, so lookup,
			// register and getAllColumns-free lookups reject nulls as well.
			mContext = Preconditions.checkNotNull(context);
			mColumnIdentifier = Preconditions.checkNotNull(identifier);
		}

		public Object getContext() {
			return mContext;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Example: an identifier hash h and a context hash c give 31 * (31 + h) + c, with int
			// overflow wrapping.
			result = (prime * result) + (mColumnIdentifier.hashCode());
			result = (prime * result) + (mContext.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object object) {
			if (this == object) {
				return true;
			}
			if (object == null) {
				return false;
			}
			if (getClass() != object.getClass()) {
				return false;
			}
			final RegistryKey other = (RegistryKey) object;
			if (!mColumnIdentifier.equals(other.mColumnIdentifier)) {
				return false;
			}
			if (!mContext.equals(other.mContext)) {
				return false;
			}

			return true;
		}
	}
}
