/*
 * Logs which mode was picked and sets it on the frame's stacking session, passing true as the
 * second argument to setLinkMode.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

import com.syrobex.viewer.dicomstorage.UserActionLog;

public class SelectLinkModeHandler extends LinkModeHandler {

    public SelectLinkModeHandler(ViewingFrame frame) {
        super(frame);
    }

    @Override
    protected void applyLinkMode(ViewLinkMode mode) {
        UserActionLog.trace(mode.getShortDescription() + " is selected from toolbar dropdown or Tools/Pie menu.");
        this.mainWindow.getStackingSession().setLinkMode(mode, true);
    }
}
