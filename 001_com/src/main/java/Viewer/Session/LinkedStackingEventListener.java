/*
 * Listener that turns off manual linked stacking when the frame's grid or panel layout changes. A
 * layout zoom event only records in the session whether a zoom is still under way. Panel initiator
 * events that arrive during that zoom are dropped, so zooming does not cancel manual stacking;
 * grid index events always do.
 */
package Viewer.Session;

import GuiUtilities.Event.EventListener;

import Viewer.Event.LayoutZoomEvent;
import Viewer.Event.PanelInitiatorEvent;

import com.syrobex.viewer.dicomstorage.TraceLog;

import java.util.EventObject;

class LinkedStackingEventListener implements EventListener {
    final LinkedStackingSession session;

    LinkedStackingEventListener(final LinkedStackingSession session) {
        this.session = session;
    }

    @Override
    public void eventReceived(final EventObject eventObject) {
        // Panel events are ignored while a layout zoom is in progress
        if (eventObject instanceof PanelInitiatorEvent && session.layoutZooming) {
            return;
        }
        if (eventObject instanceof LayoutZoomEvent) {
            session.layoutZooming = !((LayoutZoomEvent)eventObject).isDone();
            return;
        }
        if (session.isManualLinkedStacking()) {
            TraceLog.trace("Received event " + eventObject.getClass().getCanonicalName() + " while manual linked stacking is enabled. Disabling manual linked stacking.");
            session.setLinkedStacking(false);
        }
    }
}
