/*
 * Runs onSeriesLoaded for an opened series and then releases the view reference taken in
 * onSeriesOpened; the finally block releases it even if processing throws.
 */
package Viewer.KeyImage;

import MelvaVo.Series2;

class SeriesOpenTask implements Runnable
{
	final String seriesUid;
	final Series2 openSeries;
	final KeyImageSeriesBuilder builder;
	
	SeriesOpenTask(KeyImageSeriesBuilder builder, String seriesInstanceUid, Series2 openSeries)
	{
		this.builder = builder;
		this.seriesUid = seriesInstanceUid;
		this.openSeries = openSeries;
	}
	
	@Override
	public void run()
	{
	    try {
	        builder.onSeriesLoaded(seriesUid);
	    } finally {
	        openSeries.removeViewReference();
	    }
	}			
}
