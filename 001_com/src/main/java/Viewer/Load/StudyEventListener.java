/*
 * Feeds a DicomLoadTracker with the SOP instances that are stored for one series of one study.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.util.EventObject;

class StudyEventListener
    implements EventListener
{

    final String seriesInstanceUid;
    final String studyInstanceUid;
    final DicomLoadTracker tracker;

    StudyEventListener(DicomLoadTracker tracker, String seriesInstanceUid, String studyInstanceUid)
    {
        this.tracker = tracker;
        this.seriesInstanceUid = seriesInstanceUid;
        this.studyInstanceUid = studyInstanceUid;
    }

    @Override
    public void eventReceived( final EventObject event )
    {
        // Ignores every event except SOP instance events, then any event for another series or
        // study.
        if ( !( event instanceof SopInstanceEvent ) )
        {
            return;
        }

        SopInstanceEvent sopInstanceEvent = (SopInstanceEvent) event;
        if ( !sopInstanceEvent.getSeriesInstanceUid().equals(
            seriesInstanceUid ) )
        {
            return;
        }

        if ( !sopInstanceEvent.getStudyInstanceUid().equals(
            studyInstanceUid ) )
        {
            return;
        }

        tracker.receivedInstanceUids.add( sopInstanceEvent
            .getSopInstanceUid() );

        // Every matching event, even a repeat, pushes the 30-second timeout back.
        tracker.restartTimeout();

        // once the expected number of images has arrived the load is complete
        if ( tracker.expectedCount != null )
        {
            // Example: with 3 expected, the third distinct instance stops the timer and marks the
            // load complete; any further arrival restarts and then stops the timer and calls
            // setComplete again.
            if ( tracker.expectedCount <= tracker.receivedInstanceUids.size() )
            {
                tracker.stopTimeout();
                tracker.setComplete( true );
            }
        }
    }

}
