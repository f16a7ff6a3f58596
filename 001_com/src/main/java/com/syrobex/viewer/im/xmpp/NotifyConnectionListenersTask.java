/*
 * Posted to the Swing thread once the socket connects and before login. It calls onSessionReady on
 * a snapshot of the listeners; both fields hold the same ChatConnection.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.List;

class NotifyConnectionListenersTask implements Runnable
{
    final ChatConnection connection;
    final ChatConnection chatConnection;

    NotifyConnectionListenersTask(final ChatConnection instance, final ChatConnection session) {
        this.chatConnection = instance;
        this.connection = session;
    }

    public void run() {
        final List<ChatConnectionListener> listeners = this.chatConnection.copyListeners();
        for (final ChatConnectionListener l : listeners) {
            l.onSessionReady(this.connection);
        }
    }
}
