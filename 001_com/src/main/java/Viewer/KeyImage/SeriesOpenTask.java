package Viewer.KeyImage;

import MelvaVo.DataSet;

/**
 * Rechecks key images for an opened series, then always calls finish on that series.
 */
class SeriesOpenTask implements Runnable
{
	final String seriesUid;
	final DataSet openSeries;
	final KeyImageSeriesBuilder builder;
	
	SeriesOpenTask(KeyImageSeriesBuilder builder, String seriesInstanceUid, DataSet openSeries)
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
	        openSeries.finish();
	    }
	}			
}
