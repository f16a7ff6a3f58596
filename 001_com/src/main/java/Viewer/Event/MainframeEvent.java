/*
 * Carries no data besides the frame; getMainframe casts the source back, which holds because the
 * constructor takes only a ViewingFrame.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

/**
 * Event whose source is a ViewingFrame.
 */
public class MainframeEvent extends EventObject
{
    public MainframeEvent(ViewingFrame source)
    {
        super(source);
    }

    public ViewingFrame getMainframe()
    {
        return (ViewingFrame) getSource();
    }
}
