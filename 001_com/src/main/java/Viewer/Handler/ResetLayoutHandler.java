/*
 * Resets the main frame's viewing-area grid for any action it receives; the action command is not
 * checked.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

public class ResetLayoutHandler extends AbstractActionHandler {
    
    private BaseViewerFrame mainFrame;

    public ResetLayoutHandler(BaseViewerFrame frame) {
        this.mainFrame = frame;
    }

    @Override
    public void executeAction(ActionEvent evt) {
        
        invokeOwnerAction();
    }
    private void invokeOwnerAction() {
        this.mainFrame.getViewingArea().resetGrid();
    }
}
