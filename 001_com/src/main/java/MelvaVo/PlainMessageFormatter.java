/*
 * Formats a chat item as a timestamp followed by its String content, both in the default chat font
 * and the provider's current color. The timestamp is always escaped; the content is escaped only
 * when the constructor's escape flag is true.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.viewer.im.chat.ChatMessageListItem;

import java.awt.Font;

public class PlainMessageFormatter
  implements ChatMessageFormatter
{
  private final ColorProvider colorProvider;
  private final boolean escape;

  public PlainMessageFormatter(ColorProvider colorProvider, boolean escape)
  {
    this.colorProvider = colorProvider;
    this.escape = escape;
  }

  @Override
  public String format(ChatMessageListItem messageListItem) {
    StringBuilder builder = new StringBuilder();

    Font font = ChatHtmlUtils.defaultChatFont();

    String message = (String)messageListItem.getContent();

    builder.append(ChatHtmlUtils.styledSpan(MessageTimestampFormatter.format(messageListItem.getDate()), this.colorProvider.getColor(), font, true));

    builder.append(ChatHtmlUtils.styledSpan(message, this.colorProvider.getColor(), font, this.escape));

    return builder.toString();
  }
}
