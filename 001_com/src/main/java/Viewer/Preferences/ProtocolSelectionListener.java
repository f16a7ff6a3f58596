/*
 * On every selection change in the protocol list, asks the owning pane to recompute which buttons
 * are enabled.
 */
package Viewer.Preferences;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ProtocolSelectionListener implements ListSelectionListener
{
  ProtocolSelectionListener(final LayoutProtocolsPane layoutProtocolsPane)
  {
    this.owner = layoutProtocolsPane;
  }

  @Override
  public void valueChanged(final ListSelectionEvent event)
  {
    this.owner.updateButtonStates();
  }

  final LayoutProtocolsPane owner;
}
