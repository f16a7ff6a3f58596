/*
 * Handler that records a phone request in the chat history, using the direction fixed at
 * construction and the metadata timestamp. The message content is not read.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatHistory;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Direction;

import org.jivesoftware.smack.packet.Message;

final class TextMessageHandler implements MessageHandler
{

    final Direction direction;

    TextMessageHandler(final Direction direction)
    {
        this.direction = direction;
    }

    @Override
    public void handle(final Message message, final ChatHistory history, final MessageMetadata metadata)
    {
        history.addPhoneRequest(direction, metadata.getTimestamp());
    }

}
