/*
 * Implements both handler callbacks with empty bodies, so a subclass can override just the one it
 * needs while calls to the other do nothing.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatTextPane;
import com.syrobex.viewer.im.chat.ChatTitleSource;

import org.jivesoftware.smackx.ChatState;

public class ChatMessageHandlerAdapter implements ChatMessageHandler {

    @Override
    public void handleMessage(ChatMessageListItem aMessage, ChatTextPane aTextArea) {
    }

    @Override
    public void handleChatState(ChatState aState, ChatTitleSource aTitleSource, ChatTextPane aTextArea) {
    }
}
