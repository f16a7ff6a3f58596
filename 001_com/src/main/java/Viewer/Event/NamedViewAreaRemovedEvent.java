/*
 * NamedViewAreaEvent subtype with no extra data, separating removal of a named view area from its
 * addition by type.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

public class NamedViewAreaRemovedEvent extends NamedViewAreaEvent
{
    public NamedViewAreaRemovedEvent(ViewingFrame mainframe, String name, SeriesView viewArea)
    {
        super(mainframe, name, viewArea);
    }
}
