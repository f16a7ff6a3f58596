/*
 * Opens a new login window, passing true, when the NEW-SESSION command arrives; any other command
 * returns immediately.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.LoginWindowLauncher;

import java.awt.event.ActionEvent;

public class NewSessionHandler extends AbstractActionHandler {

    public void executeAction(ActionEvent event) {
        if (!event.getActionCommand().equals("NEW-SESSION")) {
            return;
        }
        LoginWindowLauncher.launchNewLoginWindow(true);
    }

}
