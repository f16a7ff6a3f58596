/*
 * Event whose only data is its BaseViewerFrame source, which getFrame returns through a cast that
 * holds since the constructor accepts only that type.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.util.EventObject;

public class FrameSourceEvent extends EventObject
{
    public FrameSourceEvent(BaseViewerFrame frame)
    {
        super(frame);
    }

    public BaseViewerFrame getFrame()
    {
        return (BaseViewerFrame) getSource();
    }
}
