package com.syrobex.viewer.convergent;

import java.util.Comparator;

/**
 * Compares (sorts) study data in descending order (newest first).
 */
final class StudyComparator implements Comparator {
	/**
	 * Arguments are swapped so that later dates sort first.
	 */
	public int compareStudies(FusionSeriesGroup o1, FusionSeriesGroup o2) {
		return SeriesUtils.compareDates(o2.getDate(), o1.getDate());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareStudies((FusionSeriesGroup)o1, (FusionSeriesGroup)o2);
	}
}
