/*
 * Routes teaching-file case load events to a viewer. Events not marked as teaching-file are
 * ignored. Otherwise LoaderUtilities picks a frame for the event's request type from the context,
 * and the event goes to that frame's TeachingFileViewer.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;

import MelvaVo.TeachingCaseLoadEvent;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.EventObject;

class TeachingFileEventListener implements EventListener
{
    final TeachingFileContext owner;

    TeachingFileEventListener(TeachingFileContext context)
    {
        owner = context;
    }

    @Override
    public void eventReceived(EventObject e)
    {
        // The cast holds because the context registers this listener for TeachingCaseLoadEvent
        // only.
        TeachingCaseLoadEvent event = (TeachingCaseLoadEvent) e;
        if (!event.isTeachingFile())
        {
            return;
        }

        ViewingFrame caseFrame = LoaderUtilities.selectFrameByType(event.getRequestType(), owner);
        TeachingFileViewer context = (TeachingFileViewer) caseFrame.createPredicateSupplier();
        context.handleCaseEvent(event);
    }
}
