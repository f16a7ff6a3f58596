/*
 * Handler that does nothing, so a message routed to it adds nothing to the chat history.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatHistory;

import org.jivesoftware.smack.packet.Message;

final class NoOpMessageHandler implements MessageHandler
{

    @Override
    public void handle(final Message message, final ChatHistory history, final MessageMetadata metadata)
    {
    }

}
