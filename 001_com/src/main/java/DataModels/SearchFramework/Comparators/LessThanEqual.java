/*
 * Singleton comparator for upper-bounded searches: SQL gets <= with the value unchanged, while
 * DICOM gets a hyphen before the value.
 */
package DataModels.SearchFramework.Comparators;

import DataModels.SearchFramework.Comparable;

import Databases.SqlComparable;

import ZentaLia.Pacs.DicomComparable;

public final class LessThanEqual extends Comparator implements SqlComparable, DicomComparable
{
	private static final LessThanEqual mInstance = new LessThanEqual();

	public static Comparable getInstance()
	{
		return mInstance;
	}

	@Override
	public String getSqlComparator()
	{
		return "<=";
	}

	@Override
	public Object getSqlValue(Object value)
	{
		return value;
	}

	@Override
	public Object getDicomValue(Object value)
	{
		// For example, "5" becomes "-5", meaning up to 5, which mirrors GreaterThanEqual.
		return "-" + value;
	}

	@Override
	public String toString()
	{
		return "LessThanEqual";
	}
}
