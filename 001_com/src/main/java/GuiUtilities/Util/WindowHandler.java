/*
 * Routes the window close button to the dialog's cancel(), because EnhancedDialog disables default
 * closing.
 */
package GuiUtilities.Util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHandler extends WindowAdapter {

    final EnhancedDialog dialog;

    WindowHandler(EnhancedDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent we) {
        dialog.cancel();
    }
}
