/*
 * Event whose only data is its ViewerFrame source, which getComponent returns by casting
 * getSource.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewerFrame;

import java.util.EventObject;

public class MainframeComponentEvent extends EventObject
{
    public MainframeComponentEvent(ViewerFrame source)
    {
        super(source);
    }

    public ViewerFrame getComponent()
    {
        return (ViewerFrame) getSource();
    }
}
