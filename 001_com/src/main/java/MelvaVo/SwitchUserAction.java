/*
 * Switches the locked window to the switch-user option. It hides one pane and shows the other,
 * makes the owner's login form the active pane, and repacks the frame so the window resizes to the
 * content now visible. The owner passes the password panel as the pane to hide.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

class SwitchUserAction extends AbstractAction {
	    final JComponent hidePane;
	    final JComponent showPane;
        final LockedSessionWindow owner;
        
        SwitchUserAction(LockedSessionWindow owner, JComponent hidePane, JComponent showPane) {
            this.owner = owner;
            this.hidePane = hidePane;
	        this.showPane = showPane;
        }
	    
	   @Override
	    public void actionPerformed(ActionEvent e) {
	        hidePane.setVisible(false);
	        showPane.setVisible(true);
	        owner.setActivePane(owner.sessionPanel);
	        owner.frame.pack();
	   }
	}
