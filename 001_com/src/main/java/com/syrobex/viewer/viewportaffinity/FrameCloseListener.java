/*
 * Runs when the viewing frame closes and undoes the registrations made by the controller's
 * constructor: the session id listener, the global key listener, the study tracker and both frame
 * event listeners.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Event.ImageViewStateEvent;
import Viewer.Event.PreferencesEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

import java.awt.Toolkit;

class FrameCloseListener implements WorkflowContextConsumer {

    final ViewportAffinityController owner;

    FrameCloseListener(ViewportAffinityController owner) {
        this.owner = owner;
    }

    @Override
    public void accept(ViewingFrame frame) {
        owner.frame.getSession().getSessionIdTracker().removeSessionIdListener(owner.sessionListener);
        Toolkit.getDefaultToolkit().removeAWTEventListener(owner.keyListener);
        owner.frame.getSession().getListenerRegistry().removeListener(owner.studyTracker);
        owner.frame.removeEventListener(ImageViewStateEvent.class, owner.viewingEventListener);
        owner.frame.removeEventListener(PreferencesEvent.class, owner.refreshListener);
    }
}
