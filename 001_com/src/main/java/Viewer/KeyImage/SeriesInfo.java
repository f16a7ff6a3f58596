package Viewer.KeyImage;

import com.archimed.dicom.Person;

/**
 * Access to some elements of a series, such as those held by a
 * {@code SeriesHeader}.
 */
public interface SeriesInfo
{
	/**
	 * Getters expose only values of a single series; callers must allow for null where the header
	 * lacks an element.
	 */
	String getStudyInstanceUid();
	
	String getSeriesInstanceUid();

	Integer getSeriesNumber();

	String getSeriesDescription();

	String getContentTitle();

	String getContentDescription();

	Person getObserver();
}
