/*
 * Keeps, for each table column, the default visibility and display name given to addColumnInfo, in
 * one map keyed by the column object. getVisibility and isVisibleByDefault read the stored entry
 * directly, so the column must have been added first. getDisplayName checks the key first and
 * returns null for an unknown column.
 */
package com.syrobex.rwl.util;

import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.HashMap;
import java.util.Map;

public class ColumnInfo {
	private Map mColumnInfo = new HashMap();
	
	public void addColumnInfo( GenericTableColumn column, DefaultColumnVisibility columnVisibility, String columnDisplayName ) {
		// Adding the same column again replaces its earlier entry.
		mColumnInfo.put(column, new ColumnExtendedInfo( columnVisibility, columnDisplayName ) );
		
	}
	
	public DefaultColumnVisibility getVisibility( GenericTableColumn column ) {
		return ((ColumnExtendedInfo)mColumnInfo.get(column)).mColumnVisibility;
	}
	
	public boolean isVisibleByDefault( GenericTableColumn column ) {
		return ((ColumnExtendedInfo)mColumnInfo.get(column)).mColumnVisibility == DefaultColumnVisibility.VISIBLE;
	}
	
	/**
	 * Returns the display name for the column.  If the column was added with a non-null display name, that is
	 * returned.  Otherwise <code>null</code> is returned.
	 * 
	 * @param column
	 * @return
	 */
	public String getDisplayName( GenericTableColumn column ) {

		if (mColumnInfo.containsKey(column)) {
			// A column added with a null name also returns null here, so null does not tell the
			// two cases apart.
			return ((ColumnExtendedInfo) mColumnInfo.get(column)).mColumnDisplayName;
		} else {
			return null;
		}

	}
	
	class ColumnExtendedInfo {
		public ColumnExtendedInfo(DefaultColumnVisibility columnVisibility, String columnDisplayName) {
			this.mColumnVisibility = columnVisibility;
			this.mColumnDisplayName = columnDisplayName;
		}

		public final DefaultColumnVisibility mColumnVisibility;
		public final String mColumnDisplayName;
	}
	
}
