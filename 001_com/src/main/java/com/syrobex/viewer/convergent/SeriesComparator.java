/*
 * Orders presentation state files by date using SeriesUtils.compareDates with the arguments in the
 * order given, unlike StudyComparator, which swaps them. Every item is cast to
 * PresentationStateFile.
 */
package com.syrobex.viewer.convergent;

import java.util.Comparator;

final class SeriesComparator implements Comparator {
	public int compareSeries(ExportableDicomItem o1, ExportableDicomItem o2) {
		PresentationStateFile ps1 = (PresentationStateFile)o1;
		PresentationStateFile ps2 = (PresentationStateFile)o2;
		return SeriesUtils.compareDates(ps1.getDate(), ps2.getDate());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareSeries((ExportableDicomItem)o1, (ExportableDicomItem)o2);
	}
}
