package Viewer.Event;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Fired with the name and view area of an added view area.
 */
public class NamedViewAreaAddedEvent extends NamedViewAreaEvent
{
    public NamedViewAreaAddedEvent(ViewerFrame2 mainframe, String name, SeriesView viewArea)
    {
        super(mainframe, name, viewArea);
    }
}
