/*
 * Event from a ViewingFrame about a named view area; the added and removed subtypes share this
 * data, and the view itself may be absent.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class NamedViewAreaEvent extends EventObject
{
    private final String name;
    private final SeriesView viewArea;

    public NamedViewAreaEvent(ViewingFrame mainframe, String name, SeriesView viewArea)
    {
        super(mainframe);
        this.name = name;
        this.viewArea = viewArea;
    }

    public String getName()
    {
        return name;
    }

    public SeriesView getViewArea()
    {
        return viewArea;
    }

    /**
     * False when the event was built with a null view, which the constructor allows; then only the
     * name is known.
     */
    public boolean hasViewArea()
    {
        return viewArea != null;
    }
}
