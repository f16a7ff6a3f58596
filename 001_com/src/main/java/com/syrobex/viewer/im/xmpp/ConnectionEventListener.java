/*
 * Forwards Smack connection events to ChatConnection. Closures and reconnection progress become
 * Swing-thread notifications, and an error closure also clears authenticated. A successful
 * reconnection starts polling instead of reporting at once.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.ConnectionListener;

class ConnectionEventListener implements ConnectionListener
{
    final ChatConnection chatConnection;

    ConnectionEventListener(final ChatConnection instance) {
        this.chatConnection = instance;
    }

    public void connectionClosed() {
        this.chatConnection.notifyConnectionClosed();
    }

    public void connectionClosedOnError(final Exception ex) {
        Viewer.Util.Log.exception("The connection to the XMPP server was shutdown unexpectedly.", ex);
        // Until ConnectionCheckTask sets the flag again, send and status calls throw
        // IllegalStateException.
        this.chatConnection.authenticated = false;
        this.chatConnection.notifyConnectionClosedOnError(ex);
    }

    public void reconnectingIn(final int seconds) {
        this.chatConnection.notifyReconnecting(seconds);
    }

    public void reconnectionFailed(final Exception ex) {
        this.chatConnection.notifyReconnectionFailed(ex);
    }

    public void reconnectionSuccessful() {
        this.chatConnection.connectionThread.schedule(this.chatConnection.createConnectionCheckTask(), ChatConnection.RETRY_DELAY_MS);
    }
}
