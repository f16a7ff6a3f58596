/*
 * Event from a BaseViewerFrame marking a stage of a layout zoom; isDone is true only for DONE, so
 * STARTED or null reads false.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.util.EventObject;

public class LayoutZoomEvent extends EventObject
{
    public enum EventState
    {
        STARTED,
        DONE
    }

    private final EventState state;

    public LayoutZoomEvent(BaseViewerFrame frame, EventState state)
    {
        super(frame);

        this.state = state;
    }

    public boolean isDone()
    {
        return state == EventState.DONE;
    }
}
