package Viewer.Load;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Completes the tracked load once the quiet-period timer fires.
 */
class TimeoutListener
    implements
        ActionListener
{
    final DicomLoadTracker tracker;

    TimeoutListener( DicomLoadTracker tracker )
    {
        this.tracker = tracker;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // no image arrived in time; treat the load as finished
        tracker.setComplete( true );
    }

}
