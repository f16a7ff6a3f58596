/*
 * Maps toolbar commands to main-frame calls. TOOLBAR-TOGGLE calls toggleToolBar and
 * TOOLBAR-DUPLICATION calls toggleToolBarFloating. TOOLBAR-NORTH, -SOUTH, -WEST and -EAST pass the
 * matching side name to setToolBarLocation. Unknown commands are ignored.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

public class ToolbarActionHandler extends AbstractActionHandler{
    
    private BaseViewerFrame mainFrame;

    public ToolbarActionHandler(BaseViewerFrame frame){
        this.mainFrame = frame;
    }

    @Override
    public void executeAction(ActionEvent evt){
        
        if(evt.getActionCommand().equals("TOOLBAR-TOGGLE")){
            mainFrame.toggleToolBar();
        } else if (evt.getActionCommand().equals("TOOLBAR-DUPLICATION")){
            mainFrame.toggleToolBarFloating();
        } else if (evt.getActionCommand().equals("TOOLBAR-NORTH")){
            // The side is passed as the command's suffix; for example, TOOLBAR-WEST becomes
            // "WEST".
            mainFrame.setToolBarLocation("NORTH");
        } else if (evt.getActionCommand().equals("TOOLBAR-SOUTH")){
            mainFrame.setToolBarLocation("SOUTH");
        } else if (evt.getActionCommand().equals("TOOLBAR-WEST")){
            mainFrame.setToolBarLocation("WEST");
        } else if (evt.getActionCommand().equals("TOOLBAR-EAST")){
            mainFrame.setToolBarLocation("EAST");
        }
    }
}
