/*
 * Starts one composite search for all requested study/series keys through the builder's data
 * source. The given listener is wrapped in an AccumulatingCallListener, whose results map
 * SeriesLoadCallback then reads.
 */
package Viewer.KeyImage;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.List;

class SeriesLoadTask implements Runnable
{
	final List requests;
	final CallListener listener;
	final KeyImageSeriesBuilder builder;
	
	SeriesLoadTask(KeyImageSeriesBuilder builder, List requests, CallListener listener)
	{
		this.builder = builder;
		this.requests = requests;
		this.listener = listener;
	}
	
    @Override
    public void run()
    {
	    builder.dataSource.getSearchSource().createCompositeTask(requests, new AccumulatingCallListener(listener));
    }
}
