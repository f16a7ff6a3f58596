/*
 * Resolves the FilterValueConverter for a column in three steps: an entry registered in this map,
 * else the converter given at construction, else one shared GenericFilterValueConverter.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Map;

/**
 * Class storing FilterValueConverters associated with specific column identifiers,
 * falling back to a copied ColumnFilterValueConverter or a generic converter.
 */
public class ColumnFilterValueConverterMap implements ColumnFilterValueConverter {
	/**
	 * A single static instance is shared by every map that has no delegate.
	 */
	private static final FilterValueConverter FALLBACK_FILTER_VALUE_CONVERTER = new GenericFilterValueConverter();
	
	/**
	 * Raw map from column identifier to converter; a second put for the same identifier replaces
	 * the first.
	 */
	private final Map mColumnFilterValueConverters = Maps.newHashMap();
	private final ColumnFilterValueConverter mCopyColumnFilterValueConverter;
	
	public ColumnFilterValueConverterMap() {
		mCopyColumnFilterValueConverter = null;
	}
	
	/**
	 * A null argument behaves the same as the no-argument constructor.
	 */
	public ColumnFilterValueConverterMap(ColumnFilterValueConverter copyColumnFilterValueConverter) {
		mCopyColumnFilterValueConverter = copyColumnFilterValueConverter;
	}
	
	public void putFilterValueConverter(GenericTableColumn columnIdentifier, FilterValueConverter filterValueConverter) {
		mColumnFilterValueConverters.put(columnIdentifier, filterValueConverter);
	}

	/* (non-Javadoc)
	 * @see com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter#getConverter(com.syrobex.lib.guiutilities.table.generic.GenericTableColumn)
	 */
	public FilterValueConverter getConverter(GenericTableColumn columnIdentifier) {
		final FilterValueConverter result = (FilterValueConverter) mColumnFilterValueConverters.get(columnIdentifier);
		if (result != null) {
			return result;
		}
		
		// For example, an unregistered column with no delegate gets the generic converter, while a
		// delegate's answer for that column is returned unchanged.
		return (mCopyColumnFilterValueConverter == null) ? FALLBACK_FILTER_VALUE_CONVERTER : mCopyColumnFilterValueConverter.getConverter(columnIdentifier);
	}
}
