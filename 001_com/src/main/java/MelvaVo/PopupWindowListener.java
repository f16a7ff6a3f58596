/*
 * Hides the popup whenever the owner frame is activated while the mouse pointer is outside the
 * frame's content pane, using the screen coordinates from getContentBounds.
 */
package MelvaVo;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PopupWindowListener extends WindowAdapter
{
  final CollapsiblePopup dialog;

  PopupWindowListener(CollapsiblePopup dialog)
  {
    this.dialog = dialog;
  }

  public void windowActivated(WindowEvent e) {
    Point point = MouseInfo.getPointerInfo().getLocation();

    if (dialog.getContentBounds().contains(point)) {
      return;
    }

    dialog.setVisible(false);
  }
}
