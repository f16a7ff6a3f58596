package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toggles the owner's frame rate monitor; one monitor is kept, so a second fire turns it off.
 */
class ExecuteActionAction extends AbstractAction {
    final MainframeActions owner;
    final FrameRateMonitorAction monitor;

    ExecuteActionAction(MainframeActions owner) {
        this.owner = owner;
        this.monitor = new FrameRateMonitorAction(owner.frame);
    }

    public void actionPerformed(ActionEvent evt) {
        monitor.executeAction(evt);
    }
}
