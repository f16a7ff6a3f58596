/*
 * Switches the locked window back to the unlock option. It hides one pane and shows the other,
 * makes the owner's password panel the active pane, and repacks the frame to fit. The owner passes
 * the login form as the pane to hide.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

class UnlockAction extends AbstractAction {
	    final JComponent hidePane;
	    final JComponent showPane;
        final LockedSessionWindow owner;
        
        UnlockAction(LockedSessionWindow owner, JComponent hidePane, JComponent showPane) {
            this.owner = owner;
            this.hidePane = hidePane;
	        this.showPane = showPane;
        }

	    @Override
	    public void actionPerformed(ActionEvent e) {
	        hidePane.setVisible(false);
	        showPane.setVisible(true);
	        owner.setActivePane(owner.loginPanel);
	        owner.frame.pack();
	    }
	}
