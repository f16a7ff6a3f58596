/*
 * Event pairing a BaseViewerFrame source with one boolean flag; getFrame casts the source back,
 * which holds because the constructor only takes that type.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.util.EventObject;

public class FrameFlagEvent extends EventObject
{
    private final boolean flag;

    public FrameFlagEvent(BaseViewerFrame frame, boolean flag)
    {
        super(frame);
        this.flag = flag;
    }

    public boolean isFlag()
    {
        return flag;
    }

    public BaseViewerFrame getFrame()
    {
        return (BaseViewerFrame) getSource();
    }
}
