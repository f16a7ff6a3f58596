/*
 * Routes the window's close button to the dialog's cancel handling, so closing the window behaves
 * like pressing cancel.
 */
package Viewer.Gui.Upgrade;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    final UpgradeDialog dialog;

    DialogCloseListener(UpgradeDialog upgradeDialog) {
        super();
        dialog = upgradeDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
