/*
 * Action handler that opens online help for the main frame of its OnlineHelpFrameExtender each
 * time the action fires.
 */
package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class OnlineHelpActionHandler extends AbstractActionHandler {

    final OnlineHelpFrameExtender owner;
    
    OnlineHelpActionHandler(OnlineHelpFrameExtender owner_) {
        super();
        owner = owner_;
    }

    @Override
    public void executeAction(ActionEvent e) {
        OnlineHelpUtilities.showOnlineHelp(owner.mainframe);
    }
}
