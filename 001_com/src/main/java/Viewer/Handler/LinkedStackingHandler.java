/*
 * Logs the button press and toggles linked stacking on the frame's stacking session. The mode it
 * receives is not used.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

import com.syrobex.viewer.dicomstorage.UserActionLog;

public class LinkedStackingHandler extends LinkModeHandler {

    public LinkedStackingHandler(ViewingFrame frame) {
        super(frame);
    }

    @Override
    protected void applyLinkMode(ViewLinkMode mode) {

        UserActionLog.trace("Linked stacking toolbar button is pressed.");
        this.mainWindow.getStackingSession().toggleLinkedStacking();
    }
}
