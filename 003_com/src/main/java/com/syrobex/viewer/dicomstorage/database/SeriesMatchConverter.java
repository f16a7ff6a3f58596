/*
 * Builds the SQL text for a search term from the term's operator, attribute and value.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Term;

class SeriesMatchConverter extends DicomStorageMatchConvertor
{
	@Override
	public String toSql( Term rMatch )
	{
		return toSql( rMatch.getOperator(), rMatch.getAttribute(), rMatch.getValue() );
	}
}
