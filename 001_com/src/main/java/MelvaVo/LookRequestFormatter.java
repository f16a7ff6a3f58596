/*
 * Renders a request to look at an order as HTML: a timestamp span followed by a sentence naming
 * the remote party and a hyperlink to the order. The item's content must be a ChatOrder; the link
 * target comes from MelvaVoUrls.buildOrderUrl, and the link text is the escaped patient name and
 * accession number.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.model.ChatOrder;

import java.awt.Color;
import java.awt.Font;
import java.net.MalformedURLException;

public class LookRequestFormatter
  implements ChatMessageFormatter
{
  @Override
  public String format(ChatMessageListItem messageListItem)
  {
    StringBuilder builder = new StringBuilder();

    Font font = ChatHtmlUtils.defaultChatFont();
    Color messageColor = SyrobexTheme.getPhoneRequestActionMessageForeground();
    String linkColor = ChatHtmlUtils.colorToCss(SyrobexTheme.getChatHyperlinkColor());

    String date = MessageTimestampFormatter.format(messageListItem.getDate());

    ChatOrder order = (ChatOrder)messageListItem.getContent();

    String patientName = order.getPatientName();

    // A blank patient name is replaced by a fixed placeholder so the link text is never empty.
    if (StringCheck.isStringBlank(patientName)) {
      patientName = "Unknown patient name";
    }

    StringBuilder link = new StringBuilder();

    link.append("<a style=\"color: " + linkColor + "\" href=\"");
    try
    {
      link.append(MelvaVoUrls.buildOrderUrl(order));
    } catch (MalformedURLException e) {
      DebugManager.getDefault().printException("Error creating order hyperlink in chat message", e);
      link.append("#");
    }
    link.append("\">");
    link.append(ChatHtmlUtils.escapeHtml(patientName));
    link.append(", accession# " + ChatHtmlUtils.escapeHtml(String.valueOf(order.getAccessionNumber())));
    link.append("</a>");

    // the message is rendered as HTML unescaped because of the link, so remote text is escaped here
    String message = null;
    // Outbound means the local user sent the request, so the sentence reads "You asked X";
    // otherwise it reads "X has asked you".
    if (messageListItem.getDirection().equals(ChatMessageListItem.Direction.Outbound))
      message = "You asked " + ChatHtmlUtils.escapeHtml(String.valueOf(messageListItem.getRemote().getTitle())) + " to look at: " + link.toString();
    else {
      message = ChatHtmlUtils.escapeHtml(String.valueOf(messageListItem.getRemote().getTitle())) + " has asked you to look at: " + link.toString();
    }
    builder.append(ChatHtmlUtils.styledSpan(date, messageColor, font, true));

    builder.append(ChatHtmlUtils.styledSpan(message, messageColor, font, false));

    return builder.toString();
  }
}
