/*
 * Background task that handles one SOP instance event for the batcher.
 */
package MelvaVo;

import com.syrobex.tools.lib.backgroundthread.AbstractBackgroundTask;
import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import Viewer.Util.ExceptionDispatcher;

class EventDispatchTask extends AbstractBackgroundTask
{
	final SopInstanceEvent event;
	final DicomEventBatcher owner;

	EventDispatchTask(DicomEventBatcher owner, long userDataIndex, long accessTime, SopInstanceEvent event)
	{
		super(userDataIndex, accessTime);
		this.owner = owner;
		this.event = event;
	}

	/**
	 * Sends a series event with false as the last argument, loads the event's series, then passes
	 * the event to ExceptionDispatcher; it reports success unless a step throws.
	 */
	@Override
	public boolean execute() throws Exception
	{
		DicomEventBatcher.dispatchSeriesEvent(event.getPatientId(), event.getStudyAccessionNumber(), event.getStudyInstanceUid(), event.getSeriesInstanceUid(), false);
		DicomEventBatcher.loadSeriesForEvent(event);
		ExceptionDispatcher.getInstance().fireEvent(event);
		return true;
	}

	@Override
	public void cleanUp()
	{
	}
}
