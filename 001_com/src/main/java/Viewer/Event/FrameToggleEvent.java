/*
 * Event from a BaseViewerFrame carrying a toggled flag; the frame is reachable only through the
 * inherited, untyped getSource.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.util.EventObject;

public class FrameToggleEvent extends EventObject
{
    private final boolean toggled;

    public FrameToggleEvent(BaseViewerFrame mainframe, boolean toggled)
    {
        super(mainframe);

        this.toggled = toggled;
    }

    public boolean isToggled()
    {
        return toggled;
    }
}
