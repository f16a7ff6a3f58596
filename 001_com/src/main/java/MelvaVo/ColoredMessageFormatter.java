/*
 * Formats a chat item by wrapping its content, cast to a String, in an escaped span that uses the
 * provider's color, read on each call, and the font given at construction; no timestamp or name is
 * added.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.viewer.im.chat.ChatMessageListItem;

import java.awt.Font;

public class ColoredMessageFormatter
  implements ChatMessageFormatter
{
  private final ColorProvider colorProvider;
  private final Font font;

  public ColoredMessageFormatter(ColorProvider colorProvider, Font font)
  {
    this.colorProvider = colorProvider;
    this.font = font;
  }

  @Override
  public String format(ChatMessageListItem messageListItem) {
    StringBuilder builder = new StringBuilder();

    builder.append(ChatHtmlUtils.styledSpan((String)messageListItem.getContent(), this.colorProvider.getColor(), this.font, true));

    return builder.toString();
  }
}
