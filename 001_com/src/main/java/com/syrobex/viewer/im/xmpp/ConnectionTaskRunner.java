/*
 * Wraps each queued ConnectionTask so any Exception it throws is logged instead of reaching the
 * scheduler thread. XMPP failures and other exceptions get different log messages.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class ConnectionTaskRunner implements Runnable
{
    final ConnectionTask task;
    final ChatConnection chatConnection;

    ConnectionTaskRunner(final ChatConnection instance, final ConnectionTask task) {
        this.chatConnection = instance;
        this.task = task;
    }

    public void run() {
        try {
            this.task.execute();
        }
        catch (XMPPException ex) {
            Viewer.Util.Log.exception("Communication was interrupted:", ex);
        }
        catch (Exception ex2) {
            Viewer.Util.Log.exception("Unexpected exception occurred.", ex2);
        }
    }
}
