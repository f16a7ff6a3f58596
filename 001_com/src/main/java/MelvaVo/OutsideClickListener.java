/*
 * Hides the collapsible popup when a mouse button is released outside its content pane, reviewing
 * each mouse event delivered by the global AWT listener the popup installs while shown.
 */
package MelvaVo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;

import com.syrobex.viewer.im.MessagingStatusBarAction;

class OutsideClickListener
  implements AWTEventListener
{
  final CollapsiblePopup dialog;

  OutsideClickListener(CollapsiblePopup dialog)
  {
    this.dialog = dialog;
  }

  public void eventDispatched(AWTEvent e)
  {
    if (!dialog.isVisible()) {
      return;
    }

    if (!(e.getSource() instanceof Component)) {
      return;
    }

    Component source = (Component)e.getSource();
    // only mouse releases (MOUSE_RELEASED) are handled
    if (e.getID() != MouseEvent.MOUSE_RELEASED) {
      return;
    }

    // Releases on the dialog itself and on buttons driven by a MessagingStatusBarAction are
    // ignored, leaving those clicks to their own handling.
    if ((source instanceof CollapsiblePopup)) {
      return;
    }

    if ((source instanceof JButton)) {
      Action action = ((JButton)source).getAction();

      if ((action instanceof MessagingStatusBarAction)) {
        return;
      }
    }

    // The content pane rectangle is built in screen coordinates so it can be compared with the
    // event's on-screen location.
    Point point = dialog.getContentPane().getLocationOnScreen();
    Rectangle bounds = new Rectangle(point.x, point.y, dialog.getContentPane().getWidth(), dialog.getContentPane().getHeight());

    if (bounds.contains(((MouseEvent)e).getLocationOnScreen())) {
      return;
    }

    dialog.setVisible(false);
  }
}
