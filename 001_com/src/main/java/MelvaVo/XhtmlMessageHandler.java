/*
 * Handler that stores a message's XHTML body in the chat history as a delayed message, with the
 * metadata timestamp.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatHistory;

import java.util.Iterator;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.XHTMLManager;

final class XhtmlMessageHandler implements MessageHandler
{

    @Override
    public void handle(final Message message, final ChatHistory history, final MessageMetadata metadata)
    {
        final Iterator i = XHTMLManager.getBodies(message);
        // Only the first XHTML body is stored; any further bodies are ignored.
        history.addDelayedMessage((String) i.next(), metadata.getTimestamp());
    }

}
