/*
 * Starts the window level mouse tool on the WINDOW-LEVEL command and ignores other commands.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.MouseHandler.MouseToolSet;

import java.awt.event.ActionEvent;

/**
 * Activates the window level mouse tool.
 */
public class WindowLevelToolHandler extends ToolHandler {

    public WindowLevelToolHandler(BaseViewerFrame frame) {
        super(frame);
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("WINDOW-LEVEL")) {
            start();
        }

    }

    @Override
    public void activate() {
        MouseToolSet wlHandler = selectTool("WINDOW-LEVEL");
        wlHandler.configureDefault(frame);
        // Passing false makes applyMode disable the viewing area, and WINDOW-LEVEL is recorded as
        // the last tool used.
        applyCursor(false, wlHandler.getCursor(), "WINDOW-LEVEL");
    }

}
