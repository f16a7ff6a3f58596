/*
 * Bridges the panel's ChatActionHandler callbacks to the controller, so each button action becomes
 * a fire call that notifies ChatActionsListeners.
 */
package com.syrobex.viewer.im.roster;

class ChatActionsAdapter implements ChatActionHandler {

    final ChatActionsController controller;

    ChatActionsAdapter(ChatActionsController controller) {
        this.controller = controller;
    }

    @Override
    public void startChat() {
        this.controller.fireStartChat();
    }

    @Override
    public void broadcastMessage() {
        this.controller.fireBroadcast();
    }
}
