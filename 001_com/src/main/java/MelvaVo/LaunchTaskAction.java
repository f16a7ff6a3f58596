/*
 * Labelled Swing action that, when fired, queues an InvokeStaticTask with invokeLater, so the
 * static call runs on the event thread after the current event finishes.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class LaunchTaskAction extends AbstractAction {
    final MainframeActions owner;
	LaunchTaskAction(MainframeActions owner, String label) {
        super(label);
        this.owner = owner;
	}
	public void actionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new InvokeStaticTask(this));
	}
}
