/*
 * Orders data models by the position of their data source within a given row list, so results
 * follow the order of those rows.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

import java.util.Comparator;
import java.util.List;

final class DataSourceRowComparator implements Comparator
{
	final List rows;
	final String searchDescription, searchType;
	
	DataSourceRowComparator(List rows, String searchDescription, String searchType) {
		this.rows = rows;
		this.searchDescription = searchDescription;
		this.searchType = searchType;
	}
	
	/**
	 * Example: with rows [A, B, C], a model from C and a model from A give indices 2 and 0, so
	 * compare returns 1 and the model from A sorts first. Compare never returns 0. A source
	 * missing from rows, or two models sharing one source, throws IllegalStateException instead.
	 */
	public int compare( Object o1, Object o2)
	{
		DataModel dm1 = (DataModel) o1;
		DataModel dm2 = (DataModel) o2;
		DataSource s1 = (DataSource) dm1.getProperty( DataSource.dataSourceProperty );
		DataSource s2 = (DataSource) dm2.getProperty( DataSource.dataSourceProperty );
		int i1 = rows.indexOf(s1);
		int i2 = rows.indexOf(s2);
	
		if ( i1 == -1 ) throw new IllegalStateException( BaseSearchModelFactory.buildErrorMessage(searchDescription, searchType, o1, s1));
		if ( i2 == -1 ) throw new IllegalStateException( BaseSearchModelFactory.buildErrorMessage(searchDescription, searchType, o2, s2));
		if ( i1 == i2 ) throw new IllegalStateException("Cannot have two studies with the same DataSource for the same row: " + searchDescription + " with series searcher: " + s1.getDescription() );
		if ( i1 < i2) return -1;
		return 1;
	}
}
