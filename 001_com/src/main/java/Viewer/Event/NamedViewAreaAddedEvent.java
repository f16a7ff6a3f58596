/*
 * NamedViewAreaEvent subtype with no added data; its type alone tells an addition apart from a
 * removal.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

public class NamedViewAreaAddedEvent extends NamedViewAreaEvent
{
    public NamedViewAreaAddedEvent(ViewingFrame mainframe, String name, SeriesView viewArea)
    {
        super(mainframe, name, viewArea);
    }
}
