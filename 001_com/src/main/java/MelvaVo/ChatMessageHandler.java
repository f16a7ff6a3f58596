/*
 * Contract for objects that render incoming chat items into a text pane and react to chat-state
 * changes for a titled conversation.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatTextPane;
import com.syrobex.viewer.im.chat.ChatTitleSource;

import org.jivesoftware.smackx.ChatState;

public interface ChatMessageHandler {
    void handleMessage(ChatMessageListItem anItem, ChatTextPane aTextArea);
    void handleChatState(ChatState aState, ChatTitleSource aTitleSource, ChatTextPane aTextArea);
}
