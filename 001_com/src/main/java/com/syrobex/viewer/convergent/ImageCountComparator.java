/*
 * Orders ConvergentDataset items by image count, largest first, by passing their two datasets to
 * compareImageCount in reverse order.
 */
package com.syrobex.viewer.convergent;

import Viewer.Imaging.Dataset.ImageDataset;

import java.util.Comparator;

final class ImageCountComparator implements Comparator
{
	public int compareSeries( final ExportableDicomItem item1, final ExportableDicomItem item2 )
	{
		final ImageDataset dataset1 = ( (ConvergentDataset) item1 ).dataset;
		final ImageDataset dataset2 = ( (ConvergentDataset) item2 ).dataset;
		// Example: 300 against 200 images calls compareImageCount with the 200-image dataset
		// first, which is negative, so the 300-image item sorts first.
		return FusionSeriesGroup.compareImageCount( dataset2, dataset1 );
	}

	@Override
	public int compare( final Object arg0, final Object arg1 )
	{
		return compareSeries( (ExportableDicomItem) arg0, (ExportableDicomItem) arg1 );
	}
}
