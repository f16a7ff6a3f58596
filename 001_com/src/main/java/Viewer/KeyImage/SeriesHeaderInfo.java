/*
 * SeriesInfo backed by a SeriesHeader. Three getters call header methods directly, and the other
 * four read raw element values by number and cast them, so an element of another type throws
 * ClassCastException.
 */
package Viewer.KeyImage;

import com.archimed.dicom.Person;
import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Delegated wrapper implementation of {@code SeriesInfo} interface.
 */
final class SeriesHeaderInfo implements SeriesInfo
{
	final SeriesHeader header;

	SeriesHeaderInfo(SeriesHeader header) {
		this.header = header;
	}

	@Override
	public String getStudyInstanceUid() {
		return header.getStudyInstanceUid();
	}

	@Override
	public String getSeriesInstanceUid() {
		return header.getSeriesInstanceUid();
	}

	@Override
	public Integer getSeriesNumber() {
		// A null element value passes the cast and is returned as null.
		return (Integer)header.getElementValue(428);
	}

	@Override
	public String getSeriesDescription() {
		return header.getSeriesDescription();
	}

	@Override
	public String getContentTitle() {
		return (String)header.getElementValue(1403);
	}

	@Override
	public String getContentDescription() {
		return (String)header.getElementValue(1404);
	}

	@Override
	public Person getObserver() {
		return (com.archimed.dicom.Person)header.getElementValue(1407);
	}
}
