package Viewer.Event;

import MelvaVo.StudyModel;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

/**
 * Event carrying a study model, raised with a ViewingFrame as its source.
 */
public class SessionEvent extends EventObject
{
    private final StudyModel payload;

    public SessionEvent(ViewingFrame source, StudyModel payload)
    {
        // The frame is the event source; getSource returns it.
        super(source);
        this.payload = payload;
    }

    public StudyModel getPayload()
    {
        return payload;
    }
}
