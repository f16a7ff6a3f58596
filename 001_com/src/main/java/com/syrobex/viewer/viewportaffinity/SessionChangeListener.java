/*
 * Ties the global Ctrl key listener to the session: the listener is dropped when the session id is
 * about to be invalidated and registered again when the id is renewed.
 */
package com.syrobex.viewer.viewportaffinity;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

import java.awt.AWTEvent;
import java.awt.Toolkit;

class SessionChangeListener implements SessionIdListener {

    final ViewportAffinityController owner;

    SessionChangeListener(ViewportAffinityController owner) {
        this.owner = owner;
    }

    @Override
    public void sessionIdRenewed() {
        // Removing first lets renewal work whether or not the listener is currently registered.
        Toolkit.getDefaultToolkit().removeAWTEventListener(owner.keyListener);
        Toolkit.getDefaultToolkit()
                .addAWTEventListener(owner.keyListener, AWTEvent.KEY_EVENT_MASK);
    }

    @Override
    public void sessionIdWillInvalidate() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(owner.keyListener);
    }
}
