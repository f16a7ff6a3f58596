/*
 * Connects and logs in the ChatConnection's account on the connection thread. On an XMPPException
 * it logs the failure, queues a silent disconnect and rethrows, so ConnectionTaskRunner logs it as
 * well.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;

class AuthenticateTask implements ConnectionTask {
    final ChatConnection chatConnection;

    AuthenticateTask(final ChatConnection instance) {
        this.chatConnection = instance;
    }

    public void execute() throws XMPPException {
        final String userId = this.chatConnection.accountInfo.getDetail();
        try {
            this.chatConnection.checkNotConnected();
            // This configuration is only read by connectAndLogin for the host and service names in
            // its log lines; the live connection was built in createConnection.
            final ConnectionConfiguration configuration = ChatConnection.createConfiguration(this.chatConnection.accountInfo.getSubtitle(), this.chatConnection.accountInfo.getTitle());
            this.chatConnection.connectAndLogin(userId, configuration);
        }
        catch (XMPPException ex) {
            Viewer.Util.Log.trace("[" + userId + "] failed to authenticate into chat server.");
            this.chatConnection.scheduleDisconnect(true);
            throw ex;
        }
    }
}
