/*
 * Value key for a search, equal when data source, patient ID and accession number are all equal.
 * The hash combines the same three fields through SeriesLocator.hashArray, so equal keys hash
 * alike.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.DataSource;

/** Identifies a search by data source, patient ID and accession number. */
class SearchKey
{
	private DataSource dataSource;
	private final String patientId;
	private final String accessionNumber;

	public SearchKey(DataSource theSource, String pid, String accNumber) {
		dataSource  = theSource;
		patientId   = pid;
		accessionNumber = accNumber;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SearchKey))
		{
			return false;
		}
		SearchKey other = (SearchKey)o;
		// A null field in this key throws NullPointerException here, so all three fields are
		// expected to be non-null.
		return
		this.dataSource.equals(other.dataSource) &&
		this.patientId.equals(other.patientId) &&
		this.accessionNumber.equals(other.accessionNumber);
	}

	@Override
	public int hashCode() {
		return SeriesLocator.hashArray(new Object[] {dataSource, patientId, accessionNumber});
	}

	@Override
	public String toString() {
		return "DataSource: " + dataSource.getDescription() + " patient ID: " + patientId
			+ " accession number: " + accessionNumber;
	}
}
