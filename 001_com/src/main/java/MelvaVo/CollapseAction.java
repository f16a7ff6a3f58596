/*
 * Swing action that hides the collapsible popup when triggered, showing a 14 by 14 collapse icon
 * under both the small and large icon keys.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CollapseAction extends AbstractAction
{
  final CollapsiblePopup dialog;

  CollapseAction(CollapsiblePopup dialog)
  {
    this.dialog = dialog;
    putValue("SmallIcon", IconLoader.loadScaledIcon("header_collapse.png", 14, 14));

    putValue("SwingLargeIconKey", IconLoader.loadScaledIcon("header_collapse.png", 14, 14));
  }

  public void actionPerformed(ActionEvent event)
  {
    dialog.setVisible(false);
  }
}
