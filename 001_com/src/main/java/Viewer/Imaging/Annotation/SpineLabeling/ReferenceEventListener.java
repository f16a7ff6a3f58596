/*
 * Handles a view area being removed from a viewing frame. Events of other types, and removals that
 * still carry a view area, are ignored. Otherwise the event name is matched against study UIDs of
 * the frame's series views, and the sessions of the matching frames of reference are removed.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import GuiUtilities.Event.EventListener;

import Viewer.Event.NamedViewAreaRemovedEvent;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;
import java.util.Set;

class ReferenceEventListener implements EventListener
{
    final SpineLabelingManager manager;

    ReferenceEventListener(SpineLabelingManager manager)
    {
        this.manager = manager;
    }
    
    @Override
    public void eventReceived(EventObject object)
    {
        if (!(object instanceof NamedViewAreaRemovedEvent))
        {
            return;
        }
        NamedViewAreaRemovedEvent event = (NamedViewAreaRemovedEvent)object;
        if (event.hasViewArea())
        {
            return;
        }
        ViewingFrame frame = (ViewingFrame)object.getSource();
        Set references = manager.findReferencesByStudy(frame, event.getName());
        manager.removeSessions(references);
    }
}
