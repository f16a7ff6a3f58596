/*
 * Background task that raises a series event for one series header.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.backgroundthread.AbstractBackgroundTask;

final class SeriesHeaderTask extends AbstractBackgroundTask
{
	final SeriesHeader header;

	SeriesHeaderTask(long userDataIndex, long accessTime, SeriesHeader header)
	{
		super(userDataIndex, accessTime);
		this.header = header;
	}

	/**
	 * Unlike EventDispatchTask, it passes true as the last argument, loads no series and fires no
	 * further event.
	 */
	@Override
	public boolean execute() throws Exception
	{
		DicomEventBatcher.dispatchSeriesEvent(header.getPatientId(), header.getStudyAccessionNumber(), header.getStudyInstanceUid(), header.getSeriesInstanceUid(), true);
		return true;
	}

	@Override
	public void cleanUp()
	{
	}
}
