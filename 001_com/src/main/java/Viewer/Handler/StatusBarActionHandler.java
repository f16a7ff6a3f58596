/*
 * Maps two commands to the main frame's status bar: STATUSBAR-TOGGLE calls toggleStatusBar and
 * STATUSBAR-DUPLICATION calls toggleStatusBarFloating. Any other command does nothing.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

public class StatusBarActionHandler extends AbstractActionHandler{
    
    private BaseViewerFrame mainFrame;

    public StatusBarActionHandler(BaseViewerFrame frame){
        this.mainFrame = frame;
    }

    @Override
    public void executeAction(ActionEvent evt){
        
        if(evt.getActionCommand().equals("STATUSBAR-TOGGLE")){
            mainFrame.toggleStatusBar();
        } else if (evt.getActionCommand().equals("STATUSBAR-DUPLICATION")){
            mainFrame.toggleStatusBarFloating();
        }
    }
}
