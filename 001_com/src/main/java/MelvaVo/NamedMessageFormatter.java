/*
 * Formats an ordinary chat line as HTML: timestamp, then the sender's title in angle brackets,
 * then the message text. Inbound items use the remote title and the incoming foreground color,
 * other items the local title and the outgoing color, while the body takes a plain JLabel's
 * default foreground.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.viewer.im.chat.ChatMessageListItem;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class NamedMessageFormatter
  implements ChatMessageFormatter
{
  @Override
  public String format(ChatMessageListItem messageListItem)
  {
    Font font = ChatHtmlUtils.defaultChatFont();
    Color nameColor = new JLabel().getForeground();
    Color messageColor = messageListItem.getDirection().equals(ChatMessageListItem.Direction.Inbound) ? SyrobexTheme.getIncomingChatMessageForeground() : SyrobexTheme.getOutgoingChatMessageForeground();

    String name = messageListItem.getDirection().equals(ChatMessageListItem.Direction.Inbound) ? "<" + messageListItem.getRemote().getTitle() + "> " : "<" + messageListItem.getLocal().getTitle() + "> ";

    String message = (String)messageListItem.getContent();

    String date = MessageTimestampFormatter.format(messageListItem.getDate());

    StringBuilder builder = new StringBuilder();

    builder.append(ChatHtmlUtils.styledSpan(date, messageColor, font, true));

    builder.append(ChatHtmlUtils.styledSpan(name, messageColor, font, true));

    // Delayed messages are passed with escaping off, so their content is inserted as HTML.
    builder.append(ChatHtmlUtils.styledSpan(message, nameColor, font, !messageListItem
      .isDelayed()));

    return builder.toString();
  }
}
