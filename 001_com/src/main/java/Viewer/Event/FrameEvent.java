/*
 * Event whose only data is its BaseViewerFrame source, returned by getFrame with a cast the
 * constructor guarantees.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.util.EventObject;

public class FrameEvent extends EventObject
{
    public FrameEvent(BaseViewerFrame frame)
    {
        super(frame);
    }

    public BaseViewerFrame getFrame()
    {
        return (BaseViewerFrame) getSource();
    }
}
