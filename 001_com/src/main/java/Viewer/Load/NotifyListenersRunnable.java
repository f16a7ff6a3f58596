/*
 * Delivers one completion state to every listener of a DicomLoadTracker.
 */
package Viewer.Load;

import java.util.ArrayList;
import java.util.List;

class NotifyListenersRunnable
    implements
        Runnable
{

    final boolean complete;
    final DicomLoadTracker tracker;

    NotifyListenersRunnable( DicomLoadTracker tracker, boolean complete )
    {
        this.tracker = tracker;
        this.complete = complete;
    }

    @Override
    public void run()
    {

        List<LoadCompletionListener> listeners = null;
        synchronized ( tracker )
        {
            // Copies the list under the tracker lock and calls out without holding it, so a
            // listener can register another listener without a concurrent modification.
            listeners = new ArrayList<LoadCompletionListener>( tracker.listeners );
        }

        if ( listeners == null )
        {
            return;
        }

        for ( LoadCompletionListener listener : listeners )
        {
            // Passes the value captured when the runnable was scheduled, even if the tracker's
            // state has changed since.
            listener.onComplete( complete );
        }

    }

}
