/*
 * Posted to the Swing thread by notifyMessageListeners; it passes the new chat session to
 * onStatusChanged of each listener registered when it runs.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.List;

class NotifyChatListenersTask implements Runnable
{
    final ChatChannel session;
    final ChatConnection chatConnection;

    NotifyChatListenersTask(final ChatConnection instance, final ChatChannel session) {
        this.chatConnection = instance;
        this.session = session;
    }

    public void run() {
        final List<ChatConnectionListener> listeners = this.chatConnection.copyListeners();
        for (final ChatConnectionListener l : listeners) {
            l.onStatusChanged(this.session);
        }
    }
}
