/*
 * Handler that records the orders carried in a message as order actions in the chat history. Each
 * entry is tagged with the direction fixed at construction and the metadata timestamp.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatHistory;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Direction;

import org.jivesoftware.smack.packet.Message;

final class OrderMessageHandler implements MessageHandler
{

    final Direction direction;

    OrderMessageHandler(final Direction direction)
    {
        this.direction = direction;
    }

    @Override
    public void handle(final Message message, final ChatHistory history, final MessageMetadata metadata)
    {
        // Without an order container, getOrders gives an empty list, and that empty list is still
        // passed to the history.
        history.addOrderActions(direction, OrderMessages.getOrders(message), metadata.getTimestamp());
    }

}
