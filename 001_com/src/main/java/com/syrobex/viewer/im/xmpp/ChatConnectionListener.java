package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Specifies a listener to receive status notifications from a ChatConnection.
 */
public interface ChatConnectionListener extends ConnectionListener
{
   /**
    * Called when the session on the given connection is ready.
    */
   void onSessionReady(ChatConnection con);

   /**
    * Called when authentication has occurred.
    *
    * @param userId The jid the authentication has occurred for.
    * @param features the supported features detected on the ChatConnection.
    */
   void onAuthenticated(String userId, ChatConnectionFeatures features);

   /**
    * Called when the status of a ChatChannel has changed.
    *
    * @param status the chat session.
    */
   void onStatusChanged(ChatChannel status);
}
