package DataModels.SearchFramework;

/**
 * A way of comparing a search term's value, with the wildcard characters each query language uses.
 */
public interface Comparable
{
	/**
	 * Returns the multi-character wildcard of DICOM matching.
	 */
	String getDicomWildCard();

	/**
	 * Returns the multi-character wildcard of SQL LIKE.
	 */
	String getSqlWildCard();
}
