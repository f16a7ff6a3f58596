/*
 * Menu action handler that, when run, calls setLocked(false) on the lock listener of the
 * extender's session.
 */
package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class LockSessionAction extends AbstractActionHandler {
	final SessionLockingFrameExtender extender;
	  
    LockSessionAction(SessionLockingFrameExtender extender) {
        this.extender = extender;
    }
    
    @Override
    public void executeAction(ActionEvent e) {
        extender.getSession().getLockListener().setLocked(false);
    }
}
