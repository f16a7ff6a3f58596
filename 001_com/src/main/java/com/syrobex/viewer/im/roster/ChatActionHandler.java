/*
 * Callback pair that the chat buttons invoke: send a broadcast, or start a chat.
 */
package com.syrobex.viewer.im.roster;

interface ChatActionHandler {

    void broadcastMessage();

    void startChat();
}
