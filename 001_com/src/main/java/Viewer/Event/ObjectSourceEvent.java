/*
 * Event whose source is an InProgressSeriesTracker and which carries no other data.
 */
package Viewer.Event;

import MelvaVo.InProgressSeriesTracker;

import java.util.EventObject;

public class ObjectSourceEvent extends EventObject
{
    public ObjectSourceEvent(InProgressSeriesTracker source)
    {
        super(source);
    }
}
