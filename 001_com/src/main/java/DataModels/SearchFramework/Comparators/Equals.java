/*
 * Singleton comparator for exact matches: SQL uses the = operator, and both SQL and DICOM receive
 * the value unchanged, with no wildcard added.
 */
package DataModels.SearchFramework.Comparators;

import DataModels.SearchFramework.Comparable;

import Databases.SqlComparable;

import ZentaLia.Pacs.DicomComparable;

public final class Equals extends Comparator implements SqlComparable, DicomComparable
{
	/**
	 * The class holds no state, so this one shared instance serves every caller.
	 */
	private static final Equals mInstance = new Equals();

	public static Comparable getInstance()
	{
		return mInstance;
	}

	@Override
	public String getSqlComparator()
	{
		return "=";
	}

	@Override
	public Object getSqlValue(Object value)
	{
		return value;
	}

	@Override
	public Object getDicomValue(Object value)
	{
		return value;
	}

	@Override
	public String toString()
	{
		return "Equals";
	}
}
