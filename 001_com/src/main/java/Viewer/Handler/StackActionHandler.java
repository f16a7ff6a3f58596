/*
 * Tool handler for the stack tool. The STACK command calls start. activate selects the STACK tool
 * set, applies its alternate configuration to the frame and applies its cursor under the STACK
 * name.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.MouseHandler.MouseToolSet;

import java.awt.event.ActionEvent;

public class StackActionHandler extends ToolHandler {

    public StackActionHandler(BaseViewerFrame frame) {
        super(frame);
    }

    @Override
    public void executeAction(ActionEvent evt) {
        // Any other command is ignored.
        if (evt.getActionCommand().equals("STACK")) {
            start();
        }
    }

    @Override
    public void activate() {
        MouseToolSet toolSet = selectTool("STACK");
        toolSet.configureAlternate(frame);
        applyCursor(false, toolSet.getCursor(), "STACK");
    }
}
