/*
 * Strategy that records one message into a chat history, using that message's metadata.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatHistory;

import org.jivesoftware.smack.packet.Message;

interface MessageHandler
{
    void handle(Message message, ChatHistory history, MessageMetadata metadata);
}
