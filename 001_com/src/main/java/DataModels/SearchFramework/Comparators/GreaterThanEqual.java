/*
 * Singleton comparator for lower-bounded searches: SQL gets >= with the value unchanged, while
 * DICOM gets the value followed by a hyphen, forming an open-ended range.
 */
package DataModels.SearchFramework.Comparators;

import DataModels.SearchFramework.Comparable;

import Databases.SqlComparable;

import ZentaLia.Pacs.DicomComparable;

public final class GreaterThanEqual extends Comparator implements SqlComparable, DicomComparable
{
	private static final GreaterThanEqual mInstance = new GreaterThanEqual();

	public static Comparable getInstance()
	{
		return mInstance;
	}

	@Override
	public String getSqlComparator()
	{
		return ">=";
	}

	@Override
	public Object getSqlValue(Object value)
	{
		return value;
	}

	@Override
	public Object getDicomValue(Object value)
	{
		// For example, "5" becomes "5-", meaning 5 or above.
		return value + "-";
	}

	@Override
	public String toString()
	{
		return "GreaterThanEqual";
	}
}
