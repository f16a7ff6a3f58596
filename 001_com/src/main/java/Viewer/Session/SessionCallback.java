/*
 * Association listener that fires a FrameSourceEvent on the session's frame on each change; the
 * session hands it to its series list.
 */
package Viewer.Session;

import MelvaVo.AssociationListener;

import Viewer.Event.FrameSourceEvent;

class SessionCallback implements AssociationListener {
    final LinkedStackingSession session;

    SessionCallback(final LinkedStackingSession session) {
        this.session = session;
    }

    @Override
    public void onChange() {
        this.session.mainframe.fireEvent(new FrameSourceEvent(this.session.mainframe));
    }
}
