/*
 * Restores the authenticated flag after Smack reconnects. The flag is set only once both the
 * socket and the session report ready, and listeners are notified once.
 */
package com.syrobex.viewer.im.xmpp;

// Polls until the reconnected session is authenticated again, then reports it.
class ConnectionCheckTask implements Runnable {
    final ChatConnection chatConnection;

    ConnectionCheckTask(ChatConnection chatConnection) {
        this.chatConnection = chatConnection;
    }

    @Override
    public void run() {
        if (this.chatConnection.isDisposed()) {
            return;
        }
        // If authenticated is already true, a fresh login or an earlier check got there first, so
        // this check stops without notifying again.
        if (this.chatConnection.authenticated) {
            return;
        }
        if (this.chatConnection.isSocketConnected() && this.chatConnection.isSessionAuthenticated()) {
            this.chatConnection.authenticated = true;
            this.chatConnection.notifyConnected();
        } else {
            // Retries with a new task after RETRY_DELAY_MS; polling ends only on dispose or
            // success.
            this.chatConnection.connectionThread.schedule(this.chatConnection.createConnectionCheckTask(), ChatConnection.RETRY_DELAY_MS);
        }
    }
}
