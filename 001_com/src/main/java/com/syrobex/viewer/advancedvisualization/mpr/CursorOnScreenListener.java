/*
 * Reacts to volume filter events by toggling the stacking session's 3D cursor, but only for image
 * views whose series belongs to a tracked MPR controller.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import GuiUtilities.Event.EventListener;

import Viewer.Event.VolumeFilterEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Session.LinkedStackingSession;
import Viewer.View3D.Fovia.FoviaReconstruction;

import java.util.EventObject;

class CursorOnScreenListener implements EventListener {
    final MprSessionManager owner;

    CursorOnScreenListener(MprSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject e) {
        ImageView viewingId = ((VolumeFilterEvent)e).getImageView();
        if (owner.findStateFor(viewingId) == null) {
            return;
        }
        LinkedStackingSession session = viewingId.getContext().getViewingArea().getFrame().getStackingSession();
        // Turns the cursor off when it is on; when it is off, turns it on only if the view is not
        // a reformatted one, so a reformatted view always ends with it off.
        session.setThreeDCursor(!session.is3DCursorEnabled() && !FoviaReconstruction.isReformattedView(viewingId));
    }
}
