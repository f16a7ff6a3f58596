/*
 * Event whose source is a ViewingArea and which carries no other data.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.util.EventObject;

public class ViewingAreaEvent extends EventObject
{
    public ViewingAreaEvent(ViewingArea source)
    {
        super(source);
    }
}
