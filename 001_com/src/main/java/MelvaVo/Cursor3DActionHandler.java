/*
 * Tool handler for the 3-D cursor mouse mode. An action with command 3D-CURSOR starts the tool,
 * and activation selects that tool set, installs the cursor mouse handlers and applies the tool
 * set's cursor.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ToolHandler;
import Viewer.MouseHandler.MouseToolSet;
import Viewer.MouseHandler.StackScrollMouseHandler;
import Viewer.MouseHandler.WindowLevelMouseHandler;

import java.awt.event.ActionEvent;

public class Cursor3DActionHandler extends ToolHandler {
    public Cursor3DActionHandler(BaseViewerFrame frame) {
        super(frame);
    }

    @Override
    public void executeAction(ActionEvent actionEvent) {
        String commandID = actionEvent.getActionCommand();
        if (commandID.equals("3D-CURSOR")) {
            start();
        }
    }

    @Override
    protected void activate() {
        MouseToolSet toolSet = selectTool("3D-CURSOR");
        activateMouseHandler();
        applyCursor(false, toolSet.getCursor(), "3D-CURSOR");
    }

    /**
     * Replaces the session's mouse handlers with a cursor handler, a window-level handler and two
     * stack-scroll handlers. Cursor3DFrameExtender.resetCursor also calls this.
     */
    public void activateMouseHandler() {
        MouseToolSet mouseToolSet = (MouseToolSet) frame.getStackingSession().getHandler();
        mouseToolSet.setHandlers(
                new Cursor3DMouseHandler(frame),
                WindowLevelMouseHandler.create(frame),
                new StackScrollMouseHandler(frame),
                new StackScrollMouseHandler(frame));
    }
}
