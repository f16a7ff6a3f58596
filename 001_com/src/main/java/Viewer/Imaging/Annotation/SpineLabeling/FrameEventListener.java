/*
 * Handles a view area being added to a viewing frame. If the event carries a view area and an
 * existing session takes it, nothing more is done. Otherwise the manager builds sessions for every
 * frame of reference found in the study named by the event.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import GuiUtilities.Event.EventListener;

import Viewer.Event.NamedViewAreaAddedEvent;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

class FrameEventListener implements EventListener
{
    final SpineLabelingManager manager;

    FrameEventListener(SpineLabelingManager manager)
    {
        this.manager = manager;
    }
    
    @Override
    public void eventReceived(EventObject object)
    {
        if (!(object instanceof NamedViewAreaAddedEvent))
        {
            return;
        }
        NamedViewAreaAddedEvent event = (NamedViewAreaAddedEvent)object;
        // Short-circuit: handleFrameEvent runs only when a view area exists. Both the no-area case
        // and the no-matching-session case fall through to session creation.
        if (!event.hasViewArea() || !manager.handleFrameEvent(event))
        {
            ViewingFrame frame = (ViewingFrame)object.getSource();
            manager.createSessions(frame, manager.findReferencesByStudy(frame, event.getName()));
        }
    }
}
