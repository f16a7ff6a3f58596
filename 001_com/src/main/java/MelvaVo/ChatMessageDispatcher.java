/*
 * Routes each chat list item to a formatter chosen by its message type and appends the formatted
 * HTML to the transcript pane. A shared StatusMessageWriter manages the status line around each
 * append. The type-to-formatter map is filled once in the constructor with four types; any other
 * type raises IllegalStateException before the pane is touched. Chat-state events skip the
 * formatters and go straight to the writer.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Type;
import com.syrobex.viewer.im.chat.ChatTextPane;
import com.syrobex.viewer.im.chat.ChatTitleSource;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.jivesoftware.smackx.ChatState;

public class ChatMessageDispatcher implements ChatMessageHandler {

    /**
     * Italic variant of the default label font, shared by every instance and passed to the System
     * formatter.
     */
    final static Font font = new JLabel().getFont().deriveFont(Font.ITALIC);

    private final Map renderers = new HashMap();
    private final StatusMessageWriter transcriptWriter;

    public ChatMessageDispatcher() {
        this.registerRenderers();
        this.transcriptWriter = new StatusMessageWriter();
    }

    @Override
    public void handleMessage(ChatMessageListItem aMessage, ChatTextPane aTranscriptArea) {
        ChatMessageFormatter renderer = this.getRenderer(aMessage.getType());
        if (renderer == null) {
            throw new IllegalStateException("No renderer defined for unknown message type: " + aMessage.getType());
        }

        String content = renderer.format(aMessage);

        // The status is taken out before the HTML is appended. Afterwards it is replaced for Chat
        // items and cleared for every other type.
        this.transcriptWriter.removeStatus(aTranscriptArea);

        aTranscriptArea.appendHtml(content);

        if (aMessage.getType().equals(ChatMessageListItem.Type.Chat)) {
            this.transcriptWriter.replaceStatus(aTranscriptArea);
        } else {
            this.transcriptWriter.clearStatus(aTranscriptArea);
        }

        aTranscriptArea.scrollToBottom();
    }

    @Override
    public void handleChatState(ChatState aState, ChatTitleSource aTitleSource, ChatTextPane aStatusArea) {
        this.transcriptWriter.showTypingState(aState, aTitleSource, aStatusArea);
    }

    private void registerRenderers() {
        this.renderers.put(Type.Chat, new NamedMessageFormatter());
        this.renderers.put(Type.ViewOrderAction, new LookRequestFormatter());
        this.renderers.put(Type.System, new ColoredMessageFormatter(new SystemMessageColorProvider(this), font));
        this.renderers.put(Type.PhoneRequestAction, new PlainMessageFormatter(new PhoneRequestColorProvider(this), true));
    }

    private ChatMessageFormatter getRenderer(Type aType) {
        return (ChatMessageFormatter) this.renderers.get(aType);
    }
}
