/*
 * Opens the editor of the owning pane on a left-button click whose click count reaches two or
 * more, so a double click edits the selected protocol.
 */
package Viewer.Preferences;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ProtocolDoubleClickListener extends MouseAdapter
{
  ProtocolDoubleClickListener(final LayoutProtocolsPane layoutProtocolsPane)
  {
    this.owner = layoutProtocolsPane;
  }

  @Override
  public void mouseClicked(final MouseEvent event)
  {
    final int clickCount = 2;
    if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() >= clickCount)
    {
      this.owner.editProtocol();
    }
  }

  final LayoutProtocolsPane owner;
}
