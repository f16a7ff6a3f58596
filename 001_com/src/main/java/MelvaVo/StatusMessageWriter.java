/*
 * Keeps a single status line, such as a typing notice, at the end of a chat pane's HTML document.
 * It records the document length just before the line is appended, so the next write or removal
 * deletes from that offset to the end before appending again; an offset of -1 means no line is
 * present.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.viewer.im.chat.ChatTextPane;
import com.syrobex.viewer.im.chat.ChatTitleSource;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;

import org.jivesoftware.smackx.ChatState;

public class StatusMessageWriter
{
  private static final String EMPTY_STATUS = " &nbsp; ";
  private int statusOffset = -1;
  private String statusText = " ";

  public void showTypingState(ChatState state, ChatTitleSource titleSource, ChatTextPane view) {
    String message = " ";
    // composing gives "X is typing...", paused or active gives "X has stopped typing", and any
    // other state, including null, gives a blank non-breaking line.
    if (state == ChatState.composing)
      message = titleSource.getTitle() + " is typing...";
    else if ((state == ChatState.paused) || (state == ChatState.active))
      message = titleSource.getTitle() + " has stopped typing";
    else {
      message = " &nbsp; ";
    }
    writeStatus(styleMessage(message), view);
  }

  public void clearStatus(ChatTextPane view) {
    writeStatus(styleMessage(" &nbsp; "), view);
  }

  public void removeStatus(ChatTextPane view) {
    removeStatusLine(view);
  }

  /**
   * Appends the last written text again without restyling it, so after removeStatus it puts back
   * the line that was removed.
   */
  public void replaceStatus(ChatTextPane view) {
    writeStatus(this.statusText, view);
  }

  private String styleMessage(String message) {
    return ChatHtmlUtils.styledSpan(message, SyrobexTheme.getSystemChatMessageForeground(), ChatMessageDispatcher.font, false);
  }

  private void writeStatus(String statusMessage, ChatTextPane editorPane) {
    removeStatusLine(editorPane);
    this.statusText = statusMessage;

    this.statusOffset = editorPane.getDocument().getLength();
    editorPane.appendHtml(this.statusText);
    editorPane.scrollToBottom();
  }

  private void removeStatusLine(ChatTextPane editorPane)
  {
    try {
      if (this.statusOffset == -1)
      {
        return;
      }
      HTMLDocument chatDocument = (HTMLDocument)editorPane.getDocument();

      // Everything from the saved offset to the end is removed, including anything appended after
      // the status line.
      int length = chatDocument.getLength() - this.statusOffset;
      chatDocument.remove(this.statusOffset, length);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    finally
    {
      // The offset is reset even when removal fails, so a later call does not retry the stale
      // position.
      this.statusOffset = -1;
    }
  }
}
