package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs a fresh ExecuteAction on the owner's frame each time it fires.
 */
class ExecuteActionAction extends AbstractAction {
    final MainframeActions owner;

    ExecuteActionAction(MainframeActions owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        new ExecuteAction(owner.frame).executeAction(evt);
    }
}
