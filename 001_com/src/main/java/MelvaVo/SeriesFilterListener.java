/*
 * Turns each received workflow action event into a new series filter on the extender, using the
 * action's item list as the series UIDs.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowActionEvent;

import java.util.EventObject;
import java.util.List;

class SeriesFilterListener implements EventListener
    {
	final EnhancedOpenStudyExtender owner;

	SeriesFilterListener(EnhancedOpenStudyExtender owner)
		{
		this.owner = owner;
		}

	@Override
	public void eventReceived(EventObject event)
        {
        // The cast is unconditional; the extender registers this listener only for
        // WorkflowActionEvent, and any other event type would throw ClassCastException.
        WorkflowActionEvent openStudyEvent = (WorkflowActionEvent)event;
        List seriesUids = openStudyEvent.getAction().getItems();
        // updateSeriesFilter asserts that the list is non-null.
        owner.updateSeriesFilter(seriesUids);
        }
    }
