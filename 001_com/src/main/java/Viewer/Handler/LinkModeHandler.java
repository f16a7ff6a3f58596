/*
 * Shared dispatch for link-mode actions. The CYCLE-LINK-MODE command cycles the stacking session's
 * mode directly. Any other command is looked up as a ViewLinkMode and handed to the subclass's
 * applyLinkMode.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

import java.awt.event.ActionEvent;

public abstract class LinkModeHandler extends AbstractActionHandler {

    protected ViewingFrame mainWindow;

    public LinkModeHandler(ViewingFrame frame) {
        this.mainWindow = frame;
    }

    protected abstract void applyLinkMode(ViewLinkMode mode);

    @Override
    public void executeAction(ActionEvent evt) {
        
        if (evt.getActionCommand().equals("CYCLE-LINK-MODE")) {
            mainWindow.getStackingSession().cycleLinkMode();
        } else {
            ViewLinkMode mode = ViewLinkMode.getInstance(evt.getActionCommand());
            // Commands that name no link mode are ignored.
            if (mode == null) {
                return;
            }
            applyLinkMode(mode);

        }
    }
}
