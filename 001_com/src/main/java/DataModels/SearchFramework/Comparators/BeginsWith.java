/*
 * Singleton comparator for prefix matches: SQL uses LIKE, and both SQL and DICOM values get their
 * wildcard appended, so "Smi" becomes "Smi%" or "Smi*".
 */
package DataModels.SearchFramework.Comparators;

import DataModels.SearchFramework.Comparable;

import Databases.SqlComparable;

import ZentaLia.Pacs.DicomComparable;

public final class BeginsWith extends Comparator implements SqlComparable, DicomComparable
{
	private static final BeginsWith mInstance = new BeginsWith();

	public static Comparable getInstance()
	{
		return mInstance;
	}

	@Override
	public String getSqlComparator()
	{
		return "LIKE";
	}

	@Override
	public Object getSqlValue(Object value)
	{
		// A null value yields only the wildcard, not the text "null" followed by it.
		if (null == value)
		{
			return getSqlWildCard();
		}
		return value + getSqlWildCard();
	}

	@Override
	public Object getDicomValue(Object value)
	{
		if (null == value)
		{
			return getDicomWildCard();
		}
		return value + getDicomWildCard();
	}

	@Override
	public String toString()
	{
		return "Begins With";
	}
}
