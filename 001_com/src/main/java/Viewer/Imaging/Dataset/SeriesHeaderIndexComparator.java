/*
 * Orders image ids by their series header index, ascending.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.Comparator;

/**
 * Compares images by series header index.
 */
final class SeriesHeaderIndexComparator implements Comparator
{
	public int compareSeriesIndex(ImageId id1, ImageId id2) {
		// Returns the raw difference: indices 3 and 7 give -4, so 3 sorts first, and equal indices
		// give 0.
		return id1.getSeriesHeaderIndex() - id2.getSeriesHeaderIndex();
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		return compareSeriesIndex((ImageId) o1, (ImageId) o2);
	}
}
