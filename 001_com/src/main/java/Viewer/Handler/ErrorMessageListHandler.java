/*
 * Opens the session's error dialog when the ERROR-MESSAGE-LIST command arrives and ignores any
 * other command; the frame given at construction supplies the session.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

public class ErrorMessageListHandler extends AbstractActionHandler {

    private BaseViewerFrame frame;

    public ErrorMessageListHandler(BaseViewerFrame frame) {

        this.frame = frame;
    }

    @Override
    public void executeAction(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("ERROR-MESSAGE-LIST")) {
            frame.getSession().getErrorDialog().show();
        }
    }
}
