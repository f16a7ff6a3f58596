/*
 * Swing action that copies the connection panel's store URL to the clipboard. It reads the field
 * when clicked, so it copies whatever updateStatus last stored.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyUrlAction extends AbstractAction
{
  final EStoreConnectionPanel owner;

  CopyUrlAction(EStoreConnectionPanel panel)
  {
    super("Copy E-STORE URL to clipboard");
    owner = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    GuiUtilities.copyToClipboard(owner.eStoreUrl);
  }
}
