/*
 * Queued by setStatusText; on the connection thread it passes the given text to the roster
 * controller's removeEntry.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class UpdateStatusTask implements ConnectionTask {
    final String status;
    final ChatConnection chatConnection;

    UpdateStatusTask(final ChatConnection instance, final String status) {
        this.chatConnection = instance;
        this.status = status;
    }

    public void execute() throws XMPPException {
        this.chatConnection.chatSessionManager.removeEntry(this.status);
    }
}
