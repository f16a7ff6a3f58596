/*
 * Contract for turning one chat list item into an HTML string for display.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatMessageListItem;

public abstract interface ChatMessageFormatter
{
  public abstract String format(ChatMessageListItem messageListItem);
}
