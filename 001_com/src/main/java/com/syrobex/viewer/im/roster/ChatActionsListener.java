/*
 * Receives the chat panel's start-chat and broadcast requests from ChatActionsController.
 */
package com.syrobex.viewer.im.roster;

public interface ChatActionsListener {

    void onBroadcast();

    void onStartChat();
}
