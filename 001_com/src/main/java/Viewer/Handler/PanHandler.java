/*
 * Tool handler for panning. The PAN command calls ToolHandler's start. activate selects the PAN
 * mouse tool set, lets it configure scrolling on the frame, and applies that tool's cursor.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.MouseHandler.MouseToolSet;

import java.awt.event.ActionEvent;

public class PanHandler extends ToolHandler {

    public PanHandler(BaseViewerFrame frame) {
        super(frame);
    }

    public void executeAction(ActionEvent event) {
        if (event.getActionCommand().equals(
            "PAN")) {
            start();
        }
    }

    @Override
    public void activate() {
        MouseToolSet tool = selectTool("PAN");
        tool.configureScroll(frame);
        applyCursor(false, tool.getCursor(), "PAN");
    }
}
