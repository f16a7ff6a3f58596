/*
 * Event whose source is a SeriesView, returned by getViewArea through a cast on getSource.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class ViewAreaEvent extends EventObject
{
    public ViewAreaEvent(SeriesView view)
    {
        super(view);
    }

    public SeriesView getViewArea()
    {
        return (SeriesView) getSource();
    }
}
