package DataModels.SearchFramework.Comparators;

import DataModels.SearchFramework.Comparable;

/**
 * Base for search comparators; supplies the wildcard characters each query language uses.
 */
public abstract class Comparator implements Comparable
{
	@Override
	public String getDicomWildCard()
	{
		// DICOM matching uses "*" as its multi-character wildcard.
		return "*";
	}

	@Override
	public String getSqlWildCard()
	{
		// SQL LIKE uses "%" as its multi-character wildcard.
		return "%";
	}

	/**
	 * Used to describe the comparator in places like buttons, lists, menus
	 * @return A string representing how this comparator can best be distinguished from others
	 */
	@Override
	abstract public String toString();
}
