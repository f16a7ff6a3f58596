package Viewer.Event;

import Viewer.Gui.Mainframe.ViewerFrame2;

import java.util.EventObject;

/**
 * Event whose source is a ViewerFrame2.
 */
public class MainframeEvent extends EventObject
{
    public MainframeEvent(ViewerFrame2 source)
    {
        super(source);
    }

    public ViewerFrame2 getMainframe()
    {
        return (ViewerFrame2) getSource();
    }
}
