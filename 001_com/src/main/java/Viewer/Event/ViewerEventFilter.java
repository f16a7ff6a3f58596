package Viewer.Event;

import GuiUtilities.Event.EventFilter;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

// Accepts string events that name an action known to the frame's session.
public class ViewerEventFilter implements EventFilter
{
    private final ViewingFrame mainframe;

    public ViewerEventFilter(ViewingFrame mainframe)
    {
        this.mainframe = mainframe;
    }

    public boolean accepts(StringEvent event)
    {
        // A string counts as known when the session's action lookup returns non-null.
        return mainframe.getAction(event.getString()) != null;
    }

    @Override
    public boolean acceptEvent(EventObject event)
    {
        // Any event other than a StringEvent throws ClassCastException here.
        return accepts((StringEvent)event);
    }
}
