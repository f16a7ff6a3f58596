/*
 * Orders ExportableDicomItems by their getDate values through SeriesUtils.compareDates;
 * FusionSeriesGroup.getSeries uses it to sort each modality list in place.
 */
package com.syrobex.viewer.convergent;

import java.util.Comparator;

class SeriesDateComparator implements Comparator
{
	final FusionSeriesGroup owner;

	SeriesDateComparator( final FusionSeriesGroup fusionSeriesGroup )
	{
		owner = fusionSeriesGroup;
	}

	public int compareSeriesDates( final ExportableDicomItem item1, final ExportableDicomItem item2 )
	{
		// For a ConvergentDataset the date combines the series date and time.
		return SeriesUtils.compareDates( item1.getDate(), item2.getDate() );
	}

	@Override
	public int compare( final Object arg0, final Object arg1 )
	{
		return compareSeriesDates( (ExportableDicomItem) arg0, (ExportableDicomItem) arg1 );
	}

}
