/*
 * Keeps a process-wide set of the series UIDs that are being loaded for export. The mark methods
 * change the set under the instance lock and then, outside it, fire an ObjectSourceEvent through
 * ExceptionDispatcher. Readers get an immutable copy. getInstance creates the single instance
 * lazily under a class lock.
 */
package MelvaVo;

import Viewer.Event.ObjectSourceEvent;
import Viewer.Util.ExceptionDispatcher;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

public final class InProgressSeriesTracker
{
    private static InProgressSeriesTracker instance;

    private Set inProgressUids = Sets.newHashSet();

    private InProgressSeriesTracker()
    {
    }

    public static synchronized InProgressSeriesTracker getInstance()
    {
        if (instance == null)
        {
            instance = new InProgressSeriesTracker();
        }
        return instance;
    }

    public void markInProgress(String seriesInstanceUid)
    {
        synchronized (this)
        {
            this.inProgressUids.add(seriesInstanceUid);
        }
        ExceptionDispatcher.getInstance().fireEvent(new ObjectSourceEvent(this));
    }

    public void markFinished(String seriesInstanceUid)
    {
        synchronized (this)
        {
            this.inProgressUids.remove(seriesInstanceUid);
        }
        ExceptionDispatcher.getInstance().fireEvent(new ObjectSourceEvent(this));
    }

    public synchronized ImmutableSet getInProgressUids()
    {
        return ImmutableSet.copyOf(this.inProgressUids);
    }
}
