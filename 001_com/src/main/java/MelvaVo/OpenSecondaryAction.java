package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Creates a new OpenSecondaryWindowAction for the owner's frame on every invocation.
 */
class OpenSecondaryAction extends AbstractAction {
    final MainframeActions owner;

    OpenSecondaryAction(MainframeActions owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        new OpenSecondaryWindowAction(owner.frame).executeAction(evt);
    }
}
